/*
 * Looks up the five view fields of a LogoutUserActivity by id and type. unbind sets them back to
 * null and throws if it is called a second time.
 */
package com.garveria.cziaudio.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garveria.audio.R;

public class LogoutUserActivity_ViewBinding implements Unbinder {
  public LogoutUserActivity target;

  public LogoutUserActivity_ViewBinding(LogoutUserActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, naming the field
    // in the message.
    target.phoneTips = Utils.findRequiredViewAsType(source, R.id.phoneTips, "field 'phoneTips'", TextView.class);
    target.getCodeTv = Utils.findRequiredViewAsType(source, R.id.getCodeTv, "field 'getCodeTv'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.logoff = Utils.findRequiredViewAsType(source, R.id.logoff_iv, "field 'logoff'", ImageView.class);
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.codeEt, "field 'codeEt'", EditText.class);
  }

  @Override
  public void unbind() {
    LogoutUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any repeated unbind stops at the check above.
    this.target = null;

    target.phoneTips = null;
    target.getCodeTv = null;
    target.back = null;
    target.logoff = null;
    target.codeEt = null;
  }
}
