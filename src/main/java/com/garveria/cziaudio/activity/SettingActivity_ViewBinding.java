/*
 * ButterKnife binder for SettingActivity that fills its four view fields and attaches a click
 * listener to eight views, each forwarding to onViewClick. Views that have only a click handler
 * are kept in this class's own fields, so unbind can detach their listeners later. unbind sets the
 * activity's fields to null, removes every listener and drops the references. It throws if called
 * a second time.
 */
package com.garveria.cziaudio.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garveria.audio.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as cleared.
   */
  public SettingActivity target;

  /**
   * Kept only so unbind can remove this view's listener; the other View fields below serve the
   * same purpose for their own ids.
   */
  public View academyView;

  public View clearTimeView;

  public View userManagerView;

  public View suggestView;

  public View deviceDetailsView;

  public View collectView;

  public View generalView;

  public View aboutView;

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // For ids that are both a field and a click target, the view is found once, cast to the
    // field's type, stored for unbinding and given a listener.
    view = Utils.findRequiredView(source, R.id.deviceDetails, "field 'deviceDetailsLy' and method 'onViewClick'");
    target.deviceDetailsLy = Utils.castView(view, R.id.deviceDetails, "field 'deviceDetailsLy'", LinearLayout.class);
    deviceDetailsView = view;
    // ButterKnife's debouncing listener passes each accepted click to doClick, which calls the
    // activity's shared onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.generalLy, "field 'generalLy' and method 'onViewClick'");
    target.generalLy = Utils.castView(view, R.id.generalLy, "field 'generalLy'", LinearLayout.class);
    generalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clearTime, "field 'clearTime' and method 'onViewClick'");
    target.clearTime = Utils.castView(view, R.id.clearTime, "field 'clearTime'", Button.class);
    clearTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // loginState is only displayed, so it gets a field but no listener.
    target.loginState = Utils.findRequiredViewAsType(source, R.id.loginState, "field 'loginState'", TextView.class);
    // userManager, academyLy, suggestLy, collectLy and aboutLy have no field in the activity, so
    // this binder holds the only reference to each of them.
    view = Utils.findRequiredView(source, R.id.userManager, "method 'onViewClick'");
    userManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.academyLy, "method 'onViewClick'");
    academyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.suggestLy, "method 'onViewClick'");
    suggestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.collectLy, "method 'onViewClick'");
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.aboutLy, "method 'onViewClick'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Throws on a second call, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first; then each listener is removed before its reference
    // is dropped.
    target.deviceDetailsLy = null;
    target.generalLy = null;
    target.clearTime = null;
    target.loginState = null;

    deviceDetailsView.setOnClickListener(null);
    deviceDetailsView = null;
    generalView.setOnClickListener(null);
    generalView = null;
    clearTimeView.setOnClickListener(null);
    clearTimeView = null;
    userManagerView.setOnClickListener(null);
    userManagerView = null;
    academyView.setOnClickListener(null);
    academyView = null;
    suggestView.setOnClickListener(null);
    suggestView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
  }
}
