/*
 * ButterKnife binding for GuideActivity: the constructor looks up the required TabLayout and
 * ImageView by id and stores them in tab and back, and unbind sets both to null. A second unbind
 * call throws IllegalStateException because target is cleared on the first.
 */
package com.garveria.cziaudio.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garveria.audio.R;
import com.google.android.material.tabs.TabLayout;

public class GuideActivity_ViewBinding implements Unbinder {
  public GuideActivity target;

  public GuideActivity_ViewBinding(GuideActivity target, View source) {
    this.target = target;
    // Each lookup fails at bind time if the id is absent or the view has another type.
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", TabLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
  }

  @Override public void unbind() {
    GuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab = null;
    target.back = null;
  }
}
