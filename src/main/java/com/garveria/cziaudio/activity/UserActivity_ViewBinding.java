/*
 * Connects UserActivity's views to its fields and click handler, and disconnects them on unbind.
 * Only userTv and resetLy become fields. resetLy, logoutTv and logout each get a
 * DebouncingOnClickListener forwarding to onViewClick, and the three views are kept here so unbind
 * can remove those listeners. Lookups fail if a required view is missing or of the wrong type.
 */
package com.garveria.cziaudio.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garveria.audio.R;

public class UserActivity_ViewBinding implements Unbinder {
  public UserActivity target;

  public View resetLyView;

  public View logoutTvView;

  public View logoutView;

  public UserActivity_ViewBinding(final UserActivity target, View source) {
    this.target = target;

    View view;
    target.userTv = Utils.findRequiredViewAsType(source, R.id.userTv, "field 'userTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.resetLy, "field 'resetLy' and method 'onViewClick'");
    target.resetLy = Utils.castView(view, R.id.resetLy, "field 'resetLy'", LinearLayout.class);
    resetLyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.logoutTv, "method 'onViewClick'");
    logoutTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "method 'onViewClick'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserActivity target = this.target;
    // A second unbind throws, because target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userTv = null;
    target.resetLy = null;

    // Removing the listeners drops their references to the activity, which each anonymous listener
    // holds through target.
    resetLyView.setOnClickListener(null);
    resetLyView = null;
    logoutTvView.setOnClickListener(null);
    logoutTvView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
