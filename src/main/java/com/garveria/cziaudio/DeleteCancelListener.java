/*
 * Closes the shared delete confirmation dialog on cancel, reaching the activity through the popup
 * listener and the item listener that created it.
 */
package com.garveria.cziaudio;

import app.dialog.MessageDialog;

public class DeleteCancelListener implements MessageDialog.CancelListener {

    public final PopupMenuListener popupMenuListener;

    public DeleteCancelListener(PopupMenuListener popupMenuListener) {
        this.popupMenuListener = popupMenuListener;
    }

    @Override
    public void cancel() {
        popupMenuListener.fileItemListener.mainActivity.confirmDialog.dismiss();
    }
}
