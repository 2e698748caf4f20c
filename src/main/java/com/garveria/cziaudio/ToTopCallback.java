/*
 * Handles the device's reply to the popup's first action. It toasts the result and, on success
 * only, fetches the file list again and passes it to a ToTopFileListCallback that carries this
 * object for access to the activity.
 */
package com.garveria.cziaudio;

import app.audio.util.ToastUtils;
import app.audio.common.callback.ResultCallback;

public class ToTopCallback implements ResultCallback {

    public final PopupMenuListener popupMenuListener;

    public ToTopCallback(PopupMenuListener popupMenuListener) {
        this.popupMenuListener = popupMenuListener;
    }

    @Override
    public void onSuccess() {
        ToastUtils.showToast(popupMenuListener.fileItemListener.mainActivity, "toTop Success!");
        popupMenuListener.fileItemListener.mainActivity.helper.getContent(new ToTopFileListCallback(this));
    }

    @Override
    public void onFailure() {
        ToastUtils.showToast(popupMenuListener.fileItemListener.mainActivity, "toTop fail!");
    }
}
