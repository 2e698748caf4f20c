/*
 * Fills the ten view fields of a LoginActivity from a root view and clears them again on unbind.
 * The constructor looks up each field by id and type. unbind nulls the same fields and refuses a
 * second call.
 */
package com.garveria.cziaudio.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garveria.audio.R;

public class LoginActivity_ViewBinding implements Unbinder {
  public LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found or the view has a different type. The
    // quoted text names the field in that error.
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.login_iv, "field 'login'", ImageView.class);
    target.hideIv = Utils.findRequiredViewAsType(source, R.id.hide_iv, "field 'hideIv'", ImageView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.resetTv = Utils.findRequiredViewAsType(source, R.id.reset_tv, "field 'resetTv'", TextView.class);
    target.quickLoginTv = Utils.findRequiredViewAsType(source, R.id.quickLogin_tv, "field 'quickLoginTv'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.registerLy = Utils.findRequiredViewAsType(source, R.id.registLy, "field 'registerLy'", LinearLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Because target is cleared before the fields, any later unbind fails here instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone = null;
    target.password = null;
    target.login = null;
    target.hideIv = null;
    target.checkbox = null;
    target.resetTv = null;
    target.quickLoginTv = null;
    target.back = null;
    target.registerLy = null;
    target.content = null;
  }
}
