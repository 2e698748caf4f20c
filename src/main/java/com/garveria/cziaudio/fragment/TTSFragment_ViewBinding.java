/*
 * Wires TTSFragment's views when it is constructed. It sets eight view fields on the fragment, and
 * gives eight clickable views a debouncing listener that forwards to onViewClick; three views fill
 * both roles. The binding keeps its own reference to each clickable view so unbind can detach its
 * listener. unbind clears the fragment's fields, the listeners and those references, and it may
 * run only once.
 */
package com.garveria.cziaudio.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garveria.audio.R;

/**
 * Binds TTSFragment's views and sends the clicks of eight views to onViewClick.
 */
public class TTSFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind is detected.
   */
  public TTSFragment target;

  /**
   * Kept only so unbind can remove its listener, since the fragment has no field for this view.
   */
  public View backView;

  public View ttsPlayView;

  public View ttsDeleteView;

  public View ttsSaveView;

  public View ttsLibraryView;

  public View speedIvView;

  public View insertIvView;

  public View speakerIvView;

  public TTSFragment_ViewBinding(final TTSFragment target, View source) {
    this.target = target;

    // Reused for each clickable view in turn.
    View view;
    // findRequiredViewAsType throws when the id is missing from source or the view is of another
    // type, naming the quoted field in the message.
    target.textEt = Utils.findRequiredViewAsType(source, R.id.textEt, "field 'textEt'", EditText.class);
    target.speakerTv = Utils.findRequiredViewAsType(source, R.id.speakerTv, "field 'speakerTv'", TextView.class);
    target.speedTv = Utils.findRequiredViewAsType(source, R.id.speedTv, "field 'speedTv'", TextView.class);
    target.sum = Utils.findRequiredViewAsType(source, R.id.sum, "field 'sum'", TextView.class);
    // The layout id is tts_main while the fragment field is main.
    target.main = Utils.findRequiredViewAsType(source, R.id.tts_main, "field 'main'", ConstraintLayout.class);
    // Only the method is named, because this view is bound for its clicks and not stored on the
    // fragment.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClick'");
    backView = view;
    // The debouncing listener ignores further clicks until a reset posted to the main thread runs,
    // so a quick double tap calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight views share onViewClick, which has only the clicked view p0 to tell them
        // apart.
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ttsPlay, "field 'ttsPlay' and method 'onViewClick'");
    // castView checks the type of the view already found, so one lookup serves both the field and
    // the click listener.
    target.ttsPlay = Utils.castView(view, R.id.ttsPlay, "field 'ttsPlay'", ImageView.class);
    ttsPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ttsDelete, "method 'onViewClick'");
    ttsDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ttsSave, "method 'onViewClick'");
    ttsSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ttsLibrary, "method 'onViewClick'");
    ttsLibraryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.speedIv, "method 'onViewClick'");
    speedIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.insertIv, "field 'insertIv' and method 'onViewClick'");
    target.insertIv = Utils.castView(view, R.id.insertIv, "field 'insertIv'", ImageView.class);
    insertIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.speakerIv, "field 'speakerIv' and method 'onViewClick'");
    target.speakerIv = Utils.castView(view, R.id.speakerIv, "field 'speakerIv'", ImageView.class);
    speakerIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TTSFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call fails at the check above.
    this.target = null;

    // Nulling the fields stops the fragment from keeping references to views after unbinding.
    target.textEt = null;
    target.speakerTv = null;
    target.speedTv = null;
    target.sum = null;
    target.main = null;
    target.ttsPlay = null;
    target.insertIv = null;
    target.speakerIv = null;

    // Removing each listener drops the target reference that the listener captured.
    backView.setOnClickListener(null);
    backView = null;
    ttsPlayView.setOnClickListener(null);
    ttsPlayView = null;
    ttsDeleteView.setOnClickListener(null);
    ttsDeleteView = null;
    ttsSaveView.setOnClickListener(null);
    ttsSaveView = null;
    ttsLibraryView.setOnClickListener(null);
    ttsLibraryView = null;
    speedIvView.setOnClickListener(null);
    speedIvView = null;
    insertIvView.setOnClickListener(null);
    insertIvView = null;
    speakerIvView.setOnClickListener(null);
    speakerIvView = null;
  }
}
