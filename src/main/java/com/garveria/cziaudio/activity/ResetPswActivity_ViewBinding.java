/*
 * ButterKnife binder for ResetPswActivity. The constructor looks up each view by id under the
 * given root and assigns it to the activity's matching public field. unbind sets those fields back
 * to null, so the activity no longer holds the views.
 */
package com.garveria.cziaudio.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garveria.audio.R;
import com.garveria.cziaudio.view.CircularProgress;

public class ResetPswActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null by unbind; a null value marks this binding as already
   * cleared.
   */
  public ResetPswActivity target;

  public ResetPswActivity_ViewBinding(ResetPswActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // stated class; the quoted text names the field in that error.
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.codeNumber = Utils.findRequiredViewAsType(source, R.id.codeEt, "field 'codeNumber'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.passwordAgain = Utils.findRequiredViewAsType(source, R.id.passwordAgain, "field 'passwordAgain'", EditText.class);
    target.getCodeTv = Utils.findRequiredViewAsType(source, R.id.getCodeTv, "field 'getCodeTv'", TextView.class);
    target.hideIv = Utils.findRequiredViewAsType(source, R.id.hide_iv, "field 'hideIv'", ImageView.class);
    target.hideIv2 = Utils.findRequiredViewAsType(source, R.id.hide_iv2, "field 'hideIv2'", ImageView.class);
    target.reset_iv = Utils.findRequiredViewAsType(source, R.id.reset_iv, "field 'reset_iv'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.circular = Utils.findRequiredViewAsType(source, R.id.circular, "field 'circular'", CircularProgress.class);
  }

  @Override
  public void unbind() {
    ResetPswActivity target = this.target;
    // A second call finds target already null and throws, so the activity must call unbind exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone = null;
    target.codeNumber = null;
    target.password = null;
    target.passwordAgain = null;
    target.getCodeTv = null;
    target.hideIv = null;
    target.hideIv2 = null;
    target.reset_iv = null;
    target.back = null;
    target.circular = null;
  }
}
