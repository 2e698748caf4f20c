/*
 * Binds the six views of InfoActivity's layout to its fields by id. findRequiredViewAsType fails
 * at bind time if a view is missing or has the wrong type. unbind nulls every field.
 */
package com.garveria.cziaudio.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garveria.audio.R;

public class InfoActivity_ViewBinding implements Unbinder {
  public InfoActivity target;

  public InfoActivity_ViewBinding(InfoActivity target, View source) {
    this.target = target;

    target.checkBtn = Utils.findRequiredViewAsType(source, R.id.checkBtn, "field 'checkBtn'", Button.class);
    target.productTv = Utils.findRequiredViewAsType(source, R.id.productTv, "field 'productTv'", TextView.class);
    target.snTv = Utils.findRequiredViewAsType(source, R.id.snTv, "field 'snTv'", TextView.class);
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.versionTv, "field 'versionTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.careState = Utils.findRequiredViewAsType(source, R.id.careState, "field 'careState'", TextView.class);
  }

  @Override
  public void unbind() {
    InfoActivity target = this.target;
    // target is cleared before the fields, so a second unbind call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets InfoActivity's null checks on careState skip updates that arrive
    // after unbinding.
    target.checkBtn = null;
    target.productTv = null;
    target.snTv = null;
    target.versionTv = null;
    target.timeTv = null;
    target.careState = null;
  }
}
