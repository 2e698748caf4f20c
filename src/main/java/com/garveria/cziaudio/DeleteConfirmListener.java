/*
 * Handles the confirm button of the delete dialog. It reads the file name at the stored list
 * index, asks the device to delete that file with a DeleteCallback for the reply, and closes the
 * dialog without waiting for that reply.
 */
package com.garveria.cziaudio;

import app.dialog.MessageDialog;

public class DeleteConfirmListener implements MessageDialog.ConfirmListener {

    public final PopupMenuListener popupMenuListener;
    public final int fileIndex;

    public DeleteConfirmListener(PopupMenuListener popupMenuListener, int fileIndex) {
        this.popupMenuListener = popupMenuListener;
        this.fileIndex = fileIndex;
    }

    @Override
    public void onConfirm() {
        popupMenuListener.fileItemListener.mainActivity.helper.delete(popupMenuListener.fileItemListener.mainActivity.mBleFileList.get(fileIndex).getFileName(), new DeleteCallback(this));
        popupMenuListener.fileItemListener.mainActivity.confirmDialog.dismiss();
    }
}
