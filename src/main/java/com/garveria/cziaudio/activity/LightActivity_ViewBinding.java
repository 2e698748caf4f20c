/*
 * Binds LightActivity's view fields by looking up each id in the source view and casting it to the
 * field's type; unbind clears them again.
 */
package com.garveria.cziaudio.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garveria.audio.R;

public class LightActivity_ViewBinding implements Unbinder {
  private LightActivity target;

  /**
   * findRequiredViewAsType fails when a view is missing or has the wrong type, naming the field in
   * its message. flashOpen is bound to the id flash.
   */
  public LightActivity_ViewBinding(LightActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", Button.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.deviceName, "field 'deviceName'", TextView.class);
    target.sn = Utils.findRequiredViewAsType(source, R.id.sn, "field 'sn'", TextView.class);
    target.hardwareTv = Utils.findRequiredViewAsType(source, R.id.hardwareTv, "field 'hardwareTv'", TextView.class);
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.versionTv, "field 'versionTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.clearTime = Utils.findRequiredViewAsType(source, R.id.clearTime, "field 'clearTime'", Button.class);
    target.lightOpen = Utils.findRequiredViewAsType(source, R.id.lightOpen, "field 'lightOpen'", Button.class);
    target.flashOpen = Utils.findRequiredViewAsType(source, R.id.flash, "field 'flashOpen'", Button.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.topTitle, "field 'topTitle'", TextView.class);
  }

  /**
   * target is nulled before the fields are cleared, so a second unbind throws instead of running
   * again.
   */
  @Override
  public void unbind() {
    LightActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.check = null;
    target.deviceName = null;
    target.sn = null;
    target.hardwareTv = null;
    target.versionTv = null;
    target.timeTv = null;
    target.clearTime = null;
    target.lightOpen = null;
    target.flashOpen = null;
    target.topTitle = null;
  }
}
