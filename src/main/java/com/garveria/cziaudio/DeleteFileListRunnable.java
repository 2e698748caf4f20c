/*
 * Rebuilds the activity's device file list on the UI thread after a successful delete. It replaces
 * the list contents, refreshes the count label and keeps the playing index on the same file, then
 * redraws the adapter.
 */
package com.garveria.cziaudio;

import com.garveria.audio.R;

import java.util.List;

public class DeleteFileListRunnable implements Runnable {

    public final DeleteFileListCallback deleteFileListCallback;
    public final List files;

    public DeleteFileListRunnable(DeleteFileListCallback deleteFileListCallback, List files) {
        this.deleteFileListCallback = deleteFileListCallback;
        this.files = files;
    }

    @Override
    public void run() {
        // Clearing and refilling keeps the same list object the adapter was constructed with,
        // rather than assigning a new one.
        deleteFileListCallback.deleteCallback.deleteConfirmListener.popupMenuListener.fileItemListener.mainActivity.mBleFileList.clear();
        deleteFileListCallback.deleteCallback.deleteConfirmListener.popupMenuListener.fileItemListener.mainActivity.mBleFileList.addAll(files);
        deleteFileListCallback.deleteCallback.deleteConfirmListener.popupMenuListener.fileItemListener.mainActivity.tvCount.setText(String.format(deleteFileListCallback.deleteCallback.deleteConfirmListener.popupMenuListener.fileItemListener.mainActivity.getString(R.string.ble_file_count, deleteFileListCallback.deleteCallback.deleteConfirmListener.popupMenuListener.fileItemListener.mainActivity.mBleFileList.size())));
        // Only a delete above the playing row shifts it; for example, playing index 5 with deleted
        // index 2 makes the playing index 4, while a delete below it leaves the index unchanged.
        if (deleteFileListCallback.deleteCallback.deleteConfirmListener.popupMenuListener.fileItemListener.mainActivity.playState && deleteFileListCallback.deleteCallback.deleteConfirmListener.fileIndex < deleteFileListCallback.deleteCallback.deleteConfirmListener.popupMenuListener.fileItemListener.mainActivity.currentPosition) {
            deleteFileListCallback.deleteCallback.deleteConfirmListener.popupMenuListener.fileItemListener.mainActivity.currentPosition--;
            deleteFileListCallback.deleteCallback.deleteConfirmListener.popupMenuListener.fileItemListener.mainActivity.mAdapter.setPlayingPosition(deleteFileListCallback.deleteCallback.deleteConfirmListener.popupMenuListener.fileItemListener.mainActivity.currentPosition);
        }
        // Runs in every case, because the rows changed even when nothing is playing.
        deleteFileListCallback.deleteCallback.deleteConfirmListener.popupMenuListener.fileItemListener.mainActivity.mAdapter.notifyDataSetChanged();
    }
}
