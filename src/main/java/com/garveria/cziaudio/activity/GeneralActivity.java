/*
 * Shows a switch for the device broadcast setting and sends each change through ActivationDialog.
 * The switch starts from the cached Constant.BROADCAST_OPEN; the cache is updated only in the
 * success callback, and the failure callback resets the switch to the cache, so the switch and the
 * cache end up the same after either reply. ButterKnife binds mSwitch after setContentView and
 * unbinds it in onDestroy.
 */
package com.garveria.cziaudio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garveria.audio.R;
import com.garveria.cziaudio.BaseActivity;
import com.garveria.cziaudio.bean.Constant;

import app.audio.util.ToastUtils;

import app.audio.common.ble.ActivationDialog;

public class GeneralActivity extends BaseActivity {
  public ActivationDialog deviceManager;
  public Unbinder binder;

  @BindView(R.id.mSwitch)
  public Switch mSwitch;


  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_general);
    setTitle(R.string.general);
    // Binding must follow setContentView, since the switch is looked up in the inflated layout.
    binder=ButterKnife.bind(this);
    deviceManager=ActivationDialog.getInstance();
    mSwitch.setChecked(Constant.BROADCAST_OPEN);
    mSwitch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The checked state is read again inside onSuccess rather than captured here, so a further
        // toggle before the reply would change the value that gets cached.
        deviceManager.setBroadcastOpen(mSwitch.isChecked(), new ActivationDialog.ActivationCallback() {
          @Override
          public void onSuccess() {
            ToastUtils.showToast(GeneralActivity.this,getString(R.string.setup_successful));
            Constant.BROADCAST_OPEN=mSwitch.isChecked();
          }

          @Override
          public void onFailure() {
            // On failure the cache is left alone and the switch goes back to it.
            ToastUtils.showToast(GeneralActivity.this,getString(R.string.setup_fail));
            mSwitch.setChecked(Constant.BROADCAST_OPEN);
          }
        });
      }
    });
  }

  @Override public void onDestroy() {
    super.onDestroy();
    binder.unbind();
  }
}
