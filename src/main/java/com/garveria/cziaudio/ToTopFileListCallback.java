/*
 * Receives the file list fetched after a successful to-top reply and hands it to a
 * ToTopFileListRunnable through runOnUiThread, so the activity's list and views change on the UI
 * thread.
 */
package com.garveria.cziaudio;

import com.garveria.cziaudio.bean.BleFile;

import app.audio.common.ble.ActivationDialog;

import java.util.List;

public class ToTopFileListCallback implements ActivationDialog.ContentCallback {

    public final ToTopCallback toTopCallback;

    public ToTopFileListCallback(ToTopCallback toTopCallback) {
        this.toTopCallback = toTopCallback;
    }

    @Override
    public void onContent(List<BleFile> bleFileList) {
        toTopCallback.popupMenuListener.fileItemListener.mainActivity.runOnUiThread(new ToTopFileListRunnable(this, bleFileList));
    }
}
