/*
 * ButterKnife binding for GeneralActivity: the constructor looks up the required Switch by id and
 * stores it in mSwitch, and unbind clears it. Calling unbind a second time throws
 * IllegalStateException.
 */
package com.garveria.cziaudio.activity;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garveria.audio.R;

public class GeneralActivity_ViewBinding implements Unbinder {
  public GeneralActivity target;

  public GeneralActivity_ViewBinding(GeneralActivity target, View source) {
    this.target = target;
    // findRequiredViewAsType fails at bind time if the id is absent or the view is not a Switch.
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.mSwitch, "field 'mSwitch'", Switch.class);
  }

  @Override public void unbind() {
    GeneralActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitch = null;
  }
}
