/*
 * Reacts to the device's reply to a delete request by toasting the outcome. Only on success does
 * it ask the device for the file list again, passing itself so the list callback can reach the
 * activity through the same chain of fields.
 */
package com.garveria.cziaudio;

import app.audio.util.ToastUtils;
import app.audio.common.callback.ResultCallback;

public class DeleteCallback implements ResultCallback {

    public final DeleteConfirmListener deleteConfirmListener;

    public DeleteCallback(DeleteConfirmListener deleteConfirmListener) {
        this.deleteConfirmListener = deleteConfirmListener;
    }

    @Override
    public void onSuccess() {
        ToastUtils.showToast(deleteConfirmListener.popupMenuListener.fileItemListener.mainActivity, "delete Success!");
        deleteConfirmListener.popupMenuListener.fileItemListener.mainActivity.helper.getContent(new DeleteFileListCallback(this));
    }

    @Override
    public void onFailure() {
        ToastUtils.showToast(deleteConfirmListener.popupMenuListener.fileItemListener.mainActivity, "delete fail!");
    }
}
