/*
 * Receives the file list the device returns after a successful delete. It hands the list to a
 * DeleteFileListRunnable through runOnUiThread, so the activity's list and views are changed on
 * the UI thread.
 */
package com.garveria.cziaudio;

import com.garveria.cziaudio.bean.BleFile;

import app.audio.common.ble.ActivationDialog;

import java.util.List;

public class DeleteFileListCallback implements ActivationDialog.ContentCallback{

    public final DeleteCallback deleteCallback;

    public DeleteFileListCallback(DeleteCallback deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

    @Override
    public void onContent(List<BleFile> bleFileList) {
        deleteCallback.deleteConfirmListener.popupMenuListener.fileItemListener.mainActivity.runOnUiThread(new DeleteFileListRunnable(this, bleFileList));
    }
}
