/*
 * Rebuilds the activity's device file list on the UI thread after the to-top action. It refills
 * the shared list in place, updates the count label, re-derives the playing index from the adapter
 * when something is playing, then redraws the list.
 */
package com.garveria.cziaudio;

import com.garveria.audio.R;

import java.util.List;

public class ToTopFileListRunnable implements Runnable {

    public final ToTopFileListCallback toTopFileListCallback;
    public final List files;

    public ToTopFileListRunnable(ToTopFileListCallback toTopFileListCallback, List files) {
        this.toTopFileListCallback = toTopFileListCallback;
        this.files = files;
    }

    @Override
    public void run() {
        // Clear and addAll keep the same list object the adapter was constructed with.
        toTopFileListCallback.toTopCallback.popupMenuListener.fileItemListener.mainActivity.mBleFileList.clear();
        toTopFileListCallback.toTopCallback.popupMenuListener.fileItemListener.mainActivity.mBleFileList.addAll(files);
        toTopFileListCallback.toTopCallback.popupMenuListener.fileItemListener.mainActivity.tvCount.setText(String.format(toTopFileListCallback.toTopCallback.popupMenuListener.fileItemListener.mainActivity.getString(R.string.ble_file_count, toTopFileListCallback.toTopCallback.popupMenuListener.fileItemListener.mainActivity.mBleFileList.size())));
        // The playing file may have moved: re-sync its index as the main screen's reload does.
        if (toTopFileListCallback.toTopCallback.popupMenuListener.fileItemListener.mainActivity.playState) {
            // Unlike the delete path, the index is recomputed rather than shifted; for example, if
            // findSelectedFilePosition returns 1, currentPosition becomes 0.
            toTopFileListCallback.toTopCallback.popupMenuListener.fileItemListener.mainActivity.currentPosition = toTopFileListCallback.toTopCallback.popupMenuListener.fileItemListener.mainActivity.mAdapter.findSelectedFilePosition() - 1;
            toTopFileListCallback.toTopCallback.popupMenuListener.fileItemListener.mainActivity.mAdapter.setPlayingPosition(toTopFileListCallback.toTopCallback.popupMenuListener.fileItemListener.mainActivity.currentPosition);
        }
        // Runs in every case, since the list contents changed even when nothing is playing.
        toTopFileListCallback.toTopCallback.popupMenuListener.fileItemListener.mainActivity.mAdapter.notifyDataSetChanged();
    }
}
