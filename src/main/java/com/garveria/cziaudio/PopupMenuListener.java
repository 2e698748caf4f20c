/*
 * Dispatches the long-press popup's menu choices for one file. Item 0 sends the file name through
 * helper.play with a ToTopCallback, item 1 opens the rename dialog, and item 2 opens a delete
 * confirmation wired to DeleteConfirmListener and DeleteCancelListener. Each of these reaches the
 * activity through this object's fileItemListener.
 */
package com.garveria.cziaudio;

import android.view.View;

import com.garveria.audio.R;

import app.audio.util.ToastUtils;
import app.dialog2.ActionPopup;

public class PopupMenuListener implements ActionPopup.ItemListener {

    public final FileItemListener fileItemListener;

    public PopupMenuListener(FileItemListener fileItemListener) {
        this.fileItemListener = fileItemListener;
    }

    @Override
    public void onItemClick(View focusView, int fileIndex, int itemIndex) {
        // Stored first so the rename success callback in the activity knows which row to replace.
        fileItemListener.mainActivity.selectedPosition = fileIndex;
        // The row that is playing is refused with a toast, so no menu action in this class runs on
        // it while playback is on.
        if (fileItemListener.mainActivity.playState && fileIndex == fileItemListener.mainActivity.currentPosition) {
            ToastUtils.showToast(fileItemListener.mainActivity, fileItemListener.mainActivity.getString(R.string.unable_process_playing_music));
            return;
        }
        if (itemIndex == 0) {
            fileItemListener.mainActivity.helper.play(fileItemListener.mainActivity.mBleFileList.get(fileIndex).getFileName(), new ToTopCallback(this));
        } else if (itemIndex == 1) {
            fileItemListener.mainActivity.renameDialog.setFileName(fileItemListener.mainActivity.mBleFileList.get(fileIndex).getFileName());
            fileItemListener.mainActivity.renameDialog.show();
        } else if (itemIndex == 2) {
            // The confirm listener captures fileIndex now; DeleteConfirmListener reads the file
            // name at that index only when the user confirms.
            fileItemListener.mainActivity.confirmDialog.setContent(fileItemListener.mainActivity.getString(R.string.whether_delete)
                    + fileItemListener.mainActivity.mBleFileList.get(fileIndex).getFileName() + "?");
            fileItemListener.mainActivity.confirmDialog.setConfirmListener(new DeleteConfirmListener(this, fileIndex));
            fileItemListener.mainActivity.confirmDialog.setCancelListener(new DeleteCancelListener(this));
            fileItemListener.mainActivity.confirmDialog.show();
        }
        fileItemListener.mainActivity.mAdapter.clearSelection();
    }

    @Override
    public boolean shouldShow(View menuView, View focusView, int index) {
        // Every menu item is shown for every row.
        return true;
    }
}
