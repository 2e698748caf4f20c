/*
 * Sets MicActivity's eight bound view fields from a given root view and clears them again on
 * unbind. ButterKnife.bind in onCreate creates it.
 */
package com.garveria.cziaudio.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garveria.audio.R;
import com.garveria.cziaudio.view.HDCircleProgressView;

public class MicActivity_ViewBinding implements Unbinder {
    private MicActivity target;

    /**
     * Each view is found by id and cast to its field's type. findRequiredViewAsType throws when an
     * id is missing, so a layout without any of these views fails here.
     */
    public MicActivity_ViewBinding(MicActivity target, View source) {
        this.target = target;

        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.circleProgressbar = Utils.findRequiredViewAsType(source, R.id.circleProgressbar, "field 'circleProgressbar'", HDCircleProgressView.class);
        target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", Button.class);
        target.deviceName = Utils.findRequiredViewAsType(source, R.id.deviceName, "field 'deviceName'", TextView.class);
        target.sn = Utils.findRequiredViewAsType(source, R.id.sn, "field 'sn'", TextView.class);
        target.powerTv = Utils.findRequiredViewAsType(source, R.id.powerTv, "field 'powerTv'", TextView.class);
        target.capacityTv = Utils.findRequiredViewAsType(source, R.id.capacityTv, "field 'capacityTv'", TextView.class);
        target.versionTv = Utils.findRequiredViewAsType(source, R.id.versionTv, "field 'versionTv'", TextView.class);
    }

    @Override
    public void unbind() {
        MicActivity target = this.target;
        // unbind works once. The first call clears target, so a second call finds it null and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back = null;
        target.circleProgressbar = null;
        target.check = null;
        target.deviceName = null;
        target.sn = null;
        target.powerTv = null;
        target.capacityTv = null;
        target.versionTv = null;
    }
}
