/*
 * Connects LocalFragment's five @BindView fields to views in its inflated layout and clears them
 * again on unbind. The constructor looks up each id and fails when a view is missing or of the
 * wrong type; unbind may run only once, and a second call throws.
 */
package com.garveria.cziaudio.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garveria.audio.R;

public class LocalFragment_ViewBinding implements Unbinder {
  public LocalFragment target;

  public LocalFragment_ViewBinding(LocalFragment target, View source) {
    this.target = target;

    target.localRV = Utils.findRequiredViewAsType(source, R.id.localRV, "field 'localRV'", RecyclerView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.searchEt, "field 'searchEt'", EditText.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.findMusic = Utils.findRequiredViewAsType(source, R.id.findMusic, "field 'findMusic'", TextView.class);
  }

  @Override
  public void unbind() {
    LocalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, which is what lets a repeated unbind be detected above.
    this.target = null;

    target.localRV = null;
    target.count = null;
    target.searchEt = null;
    target.back = null;
    target.findMusic = null;
  }
}
