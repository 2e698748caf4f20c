/*
 * Binds CollectActivity's three annotated views from source into its fields and clears them again
 * in unbind. A missing or mistyped view throws while binding, and a second unbind throws.
 */
package com.garveria.cziaudio.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garveria.audio.R;

public class CollectActivity_ViewBinding implements Unbinder {
    public CollectActivity target;

    public CollectActivity_ViewBinding(CollectActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the requested class.
        target.typeTv = Utils.findRequiredViewAsType(source, R.id.typeTv, "field 'typeTv'", TextView.class);
        target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
        target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
    }

    @Override
    public void unbind() {
        CollectActivity target = this.target;
        // target is cleared on the first call, so this check makes a repeated unbind fail loudly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.typeTv = null;
        target.submit = null;
        target.input = null;

    }
}
