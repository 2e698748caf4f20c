/*
 * Sets RegisterActivity's nine bound view fields from a given root view, and clears them again
 * when the activity unbinds in onDestroy. The field named codeNumber is bound to the codeEt view,
 * so field and id names need not match.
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

public class RegisterActivity_ViewBinding implements Unbinder {
    private RegisterActivity target;

    /**
     * Each view is found by id and cast to its field's type. findRequiredViewAsType throws when an
     * id is missing, so setContentView must have loaded a layout that has all nine.
     */
    public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
        this.target = target;

        target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
        target.codeNumber = Utils.findRequiredViewAsType(source, R.id.codeEt, "field 'codeNumber'", EditText.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
        target.getCodeTv = Utils.findRequiredViewAsType(source, R.id.getCodeTv, "field 'getCodeTv'", TextView.class);
        target.hideIv = Utils.findRequiredViewAsType(source, R.id.hide_iv, "field 'hideIv'", ImageView.class);
        target.registerIv = Utils.findRequiredViewAsType(source, R.id.register_iv, "field 'registerIv'", ImageView.class);
        target.quickLoginTv = Utils.findRequiredViewAsType(source, R.id.quickLogin_tv, "field 'quickLoginTv'", TextView.class);
        target.loginTv = Utils.findRequiredViewAsType(source, R.id.login_tv, "field 'loginTv'", TextView.class);
        target.circular = Utils.findRequiredViewAsType(source, R.id.circular, "field 'circular'", CircularProgress.class);
    }

    @Override
    public void unbind() {
        RegisterActivity target = this.target;
        // unbind works once. The first call clears target, so a second call finds it null and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phone = null;
        target.codeNumber = null;
        target.password = null;
        target.getCodeTv = null;
        target.hideIv = null;
        target.registerIv = null;
        target.quickLoginTv = null;
        target.loginTv = null;
        target.circular = null;
    }
}
