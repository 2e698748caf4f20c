/*
 * Clears the adapter's long-press row highlight when the action popup reports that it has hidden,
 * reaching the adapter through the owning FileItemListener.
 */
package com.garveria.cziaudio;

import app.dialog2.ActionPopup;

public class PopupHideListener implements ActionPopup.HideListener {

    public final FileItemListener fileItemListener;

    public PopupHideListener(FileItemListener fileItemListener) {
        this.fileItemListener = fileItemListener;
    }

    @Override
    public void onHide() {
        fileItemListener.mainActivity.mAdapter.clearSelection();
    }
}
