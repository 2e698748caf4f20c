/*
 * Fills the fragment's five view fields from a root view and clears them again. The constructor
 * looks up each id in source and checks it against the expected widget type; unbind nulls the
 * fields and drops the fragment reference.
 */
package com.garveria.cziaudio.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garveria.audio.R;

public class MusicDetailsFragment_ViewBinding implements Unbinder {
    public MusicDetailsFragment target;

    /**
     * Called with the inflated root view; each lookup names the field it fills in case a view is
     * missing.
     */
    public MusicDetailsFragment_ViewBinding(MusicDetailsFragment target, View source) {
        this.target = target;

        target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.musicRV = Utils.findRequiredViewAsType(source, R.id.musicRV, "field 'musicRV'", RecyclerView.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    }

    @Override
    public void unbind() {
        MusicDetailsFragment target = this.target;
        // The fragment reference is nulled on the first unbind, so a second call throws instead of
        // clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cover = null;
        target.title = null;
        target.musicRV = null;
        target.back = null;
        target.count = null;
    }
}
