/*
 * Connects ActivateActivity's seven annotated view fields to the views with matching ids in
 * source, using ButterKnife's findRequiredViewAsType, which fails when a view is missing or has
 * another type. unbind sets those fields and its own target to null, and a second call throws
 * IllegalStateException. ActivateActivity binds in onCreate and unbinds in onDestroy.
 */
package com.garveria.cziaudio.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garveria.audio.R;

public class ActivateActivity_ViewBinding implements Unbinder {
  private ActivateActivity target;

  public ActivateActivity_ViewBinding(ActivateActivity target, View source) {
    this.target = target;

    target.nameEt = Utils.findRequiredViewAsType(source, R.id.nameEt, "field 'nameEt'", EditText.class);
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.inputEt, "field 'inputEt'", EditText.class);
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.codeEt, "field 'codeEt'", EditText.class);
    target.companyEt = Utils.findRequiredViewAsType(source, R.id.companyEt, "field 'companyEt'", EditText.class);
    target.sendCodeTv = Utils.findRequiredViewAsType(source, R.id.sendCodeTv, "field 'sendCodeTv'", TextView.class);
    target.activate = Utils.findRequiredViewAsType(source, R.id.activate, "field 'activate'", Button.class);
    target.inputTv = Utils.findRequiredViewAsType(source, R.id.inputTv, "field 'inputTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a later unbind hits the guard above.
    this.target = null;

    target.nameEt = null;
    target.inputEt = null;
    target.codeEt = null;
    target.companyEt = null;
    target.sendCodeTv = null;
    target.activate = null;
    target.inputTv = null;
  }
}
