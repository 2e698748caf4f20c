/*
 * Handles the outcome of an activation dialog for a LightActivity. On success it shows a toast and
 * dismisses the activity's activation dialog; on failure it only shows a toast and leaves the
 * dialog open.
 */
package app.activation;

import com.garveria.audio.R;
import com.garveria.cziaudio.activity.LightActivity;

import app.audio.common.ble.ActivationDialog;
import app.audio.util.ToastUtils;

/**
 * 激活结果监听器
 * 处理激活成功和失败的回调
 */
public class ActivationResultListener implements ActivationDialog.ActivationCallback {

    public final LightActivity activity;

    public ActivationResultListener(LightActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSuccess() {
        // 激活成功，显示提示并关闭对话框
        ToastUtils.showToast(activity, activity.getString(R.string.activate_success));
        LightActivity.getActivateDialog(activity).dismiss();
    }

    @Override
    public void onFailure() {
        // 激活失败，显示失败提示
        ToastUtils.showToast(activity, activity.getString(R.string.activate_fail));
    }

}
