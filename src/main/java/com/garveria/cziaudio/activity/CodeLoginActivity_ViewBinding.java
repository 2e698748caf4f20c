/*
 * ButterKnife binding for CodeLoginActivity: the constructor looks up each of the nine annotated
 * views in source and stores it in the activity's field, and unbind sets those same fields back to
 * null. The activity creates this through ButterKnife.bind and holds it as its Unbinder.
 */
package com.garveria.cziaudio.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garveria.audio.R;

public class CodeLoginActivity_ViewBinding implements Unbinder {
  public CodeLoginActivity target;

  /**
   * findRequiredViewAsType throws if an id is missing or the view has another type, so a layout
   * lacking any of these views fails at bind time instead of on first use.
   */
  public CodeLoginActivity_ViewBinding(CodeLoginActivity target, View source) {
    this.target = target;

    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.codeEt, "field 'codeEt'", EditText.class);
    target.getCodeTv = Utils.findRequiredViewAsType(source, R.id.getCodeTv, "field 'getCodeTv'", TextView.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.login_iv, "field 'login'", ImageView.class);
    target.resetTv = Utils.findRequiredViewAsType(source, R.id.reset_tv, "field 'resetTv'", TextView.class);
    target.loginTv = Utils.findRequiredViewAsType(source, R.id.login_tv, "field 'loginTv'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
  }

  @Override
  public void unbind() {
    CodeLoginActivity target = this.target;
    // target is cleared on the first call, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity's view fields are null; code that runs later, such as
    // CodeCountDownTimer ticks, has to check for null.
    target.phone = null;
    target.codeEt = null;
    target.getCodeTv = null;
    target.login = null;
    target.resetTv = null;
    target.loginTv = null;
    target.checkBox = null;
    target.content = null;
    target.back = null;
  }
}
