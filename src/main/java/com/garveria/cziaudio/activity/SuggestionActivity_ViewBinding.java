/*
 * Connects SuggestionActivity's view fields to the views in its layout and disconnects them again.
 * The constructor looks up each of the eight views by id and type, and fails if one is missing or
 * of the wrong type. unbind nulls the fields and the target. It only sets fields, so the activity
 * installs its own click listeners afterwards.
 */
package com.garveria.cziaudio.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garveria.audio.R;

public class SuggestionActivity_ViewBinding implements Unbinder {
  public SuggestionActivity target;

  public SuggestionActivity_ViewBinding(SuggestionActivity target, View source) {
    this.target = target;

    target.ttsBtn = Utils.findRequiredViewAsType(source, R.id.ttsBtn, "field 'ttsBtn'", Button.class);
    target.recordBtn = Utils.findRequiredViewAsType(source, R.id.recordBtn, "field 'recordBtn'", Button.class);
    target.synthesisBtn = Utils.findRequiredViewAsType(source, R.id.synthesisBtn, "field 'synthesisBtn'", Button.class);
    target.localBtn = Utils.findRequiredViewAsType(source, R.id.localBtn, "field 'localBtn'", Button.class);
    target.otherBtn = Utils.findRequiredViewAsType(source, R.id.otherBtn, "field 'otherBtn'", Button.class);
    target.suggestEt = Utils.findRequiredViewAsType(source, R.id.input, "field 'suggestEt'", EditText.class);
    target.contactET = Utils.findRequiredViewAsType(source, R.id.contactEt, "field 'contactET'", EditText.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
  }

  @Override
  public void unbind() {
    SuggestionActivity target = this.target;
    // Clearing target first makes a second unbind throw rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ttsBtn = null;
    target.recordBtn = null;
    target.synthesisBtn = null;
    target.localBtn = null;
    target.otherBtn = null;
    target.suggestEt = null;
    target.contactET = null;
    target.submit = null;
  }
}
