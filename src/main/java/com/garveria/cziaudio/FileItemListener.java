/*
 * Handles taps and long presses on rows of the device file list. A tap plays or toggles the chosen
 * file by sending a command through the activity's helper, and it keeps playState,
 * currentPosition, the play icon and the adapter highlight in step. A long press opens an action
 * popup whose item choices go to PopupMenuListener and whose hide event goes to PopupHideListener.
 */
package com.garveria.cziaudio;

import android.view.View;

import app.adapter.FileListAdapter;
import com.garveria.audio.R;

import app.dialog2.ActionPopup;

public class FileItemListener implements FileListAdapter.OnFileClickListener {

    public final MainActivity mainActivity;

    public FileItemListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onItemClick(int position) {
        // The device position is sent as a single byte with opcode 0x21.
        final int pos = mainActivity.mBleFileList.get(position).getPosition();
        byte[] cmd = new byte[]{0x24, 0x00, 0x07, 0x21, (byte) pos, 0x00, 0x23};
        // The label drops every occurrence of the .mp3 text in the file name.
        mainActivity.audioNameText.setText(mainActivity.mBleFileList.get(position).getFileName().replace(".mp3", ""));
        // Tapping the current row toggles between pause and play; tapping any other row starts
        // that file, whatever the previous state.
        if (mainActivity.currentPosition == position) {
            if (!mainActivity.playState) {
                mainActivity.playState = true;
                mainActivity.mAdapter.setPlayingPosition(position);
                mainActivity.helper.sendCommand(cmd);
                mainActivity.playImageView.setImageResource(R.drawable.link_icon_play);
            } else {
                mainActivity.mAdapter.clearPlayingPosition();
                mainActivity.helper.sendCommand(mainActivity.pauseCMD);
                mainActivity.playState = false;
                mainActivity.playImageView.setImageResource(R.drawable.link_icon_pause);
            }
        } else {
            mainActivity.mAdapter.setPlayingPosition(position);
            mainActivity.helper.sendCommand(cmd);
            mainActivity.playImageView.setImageResource(R.drawable.link_icon_play);
            mainActivity.playState = true;
        }
        // Set after both branches so the next tap can tell whether it hits the same row.
        mainActivity.currentPosition = position;
    }

    @Override
    public void onItemLongClick(View focusedView, int position) {
        int[] location = new int[2];
        focusedView.getLocationInWindow(location);
        mainActivity.mAdapter.setSelectedPosition(position);
        ActionPopup popup = new ActionPopup(focusedView.getContext());
        popup.setOnHideListener(new PopupHideListener(this));
        // The popup is anchored at the centre of the pressed row in window coordinates and lists
        // the activity's mNames labels.
        popup.show(focusedView,
                position,
                location[0] + focusedView.getWidth() / 2,
                location[1] + focusedView.getHeight() / 2,
                mainActivity.mNames,
                new PopupMenuListener(this));
    }
}
