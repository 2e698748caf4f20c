/*
 * Checks the main screen's speaker controls against a fake speaker that records each frame it
 * receives: play and pause, volume, light modes, and the device file list with its row taps and
 * long-press popup. start writes the user level into the "userConf" preferences, builds a fresh
 * MainActivity and can connect and wait for the three-file list. last and count pick frames out of
 * speaker.received() by the byte at index 3, and the tests compare whole frames or count frames
 * per opcode. shownFiles flattens mBleFileList into "position:name" strings, so reorders and
 * renames can be awaited.
 */
package com.garveria.cziaudio.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garveria.audio.R;
import com.garveria.cziaudio.MainActivity;
import com.garveria.cziaudio.bean.BleFile;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;
import stubs.device.Speaker;
import testing.Cloud;
import testing.Devices;
import testing.Fresh;
import testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class SpeakerControlsTest {

    private static final String ADDRESS = "00:11:22:33:44:01";
    private Speaker speaker;
    private MainActivity activity;
    /**
     * Kept so a second start in the same test can tear the earlier activity down before building a
     * new one.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        Cloud.server();
        Fresh.start();
        speaker = Devices.activatedSpeaker("Welcome.mp3", "Opening hours.mp3", "Closing.mp3");
    }

    /**
     * The level is committed synchronously before the activity is built, so the activity sees it
     * from creation on.
     */
    private void start(int userLevel, boolean connected) {
        RuntimeEnvironment.getApplication().getSharedPreferences("userConf", Context.MODE_PRIVATE).edit()
                .putInt("userLevel", userLevel).commit();
        if (controller != null) {
            // Without this teardown, start(4, true) after start(0, false) would leave two live
            // activities.
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        if (connected) {
            Screens.connect(activity, ADDRESS);
            // A connected start is ready only once the speaker's three files have been read into
            // the list.
            Cloud.await(() -> activity.mBleFileList.size() == 3);
        }
    }

    /** The last frame the speaker received with this opcode. */
    private byte[] last(int opcode) {
        // Walks every received frame and keeps overwriting, so it returns the latest match, or
        // null when none matched.
        byte[] found = null;
        for (byte[] frame : speaker.received()) {
            // Frames shorter than four bytes are skipped; masking with 0xFF lets opcodes above
            // 0x7F match their unsigned int.
            if (frame.length > 3 && (frame[3] & 0xFF) == opcode) {
                found = frame;
            }
        }
        return found;
    }

    /**
     * Same filter as last, but counts the matching frames; the tests compare counts before and
     * after an action to prove nothing was sent.
     */
    private int count(int opcode) {
        int n = 0;
        for (byte[] frame : speaker.received()) {
            if (frame.length > 3 && (frame[3] & 0xFF) == opcode) {
                n++;
            }
        }
        return n;
    }

    private static int icon(ImageView view) {
        // Compares by the drawable resource the shadow records, since drawables have no id to
        // read.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private List<String> shownFiles() {
        List<String> names = new ArrayList<>();
        for (BleFile file : activity.mBleFileList) {
            // For example "1:Closing.mp3"; in these tests the first row has position 1.
            names.add(file.getPosition() + ":" + file.getFileName());
        }
        return names;
    }

    @Test
    public void playAndPauseFromTheBottomBar() {
        start(0, true);
        Screens.click(activity, R.id.playIv);
        Cloud.await(() -> speaker.playing);
        // The play and pause frames differ only at index 4: 0xF1 after the first tap, 0xF0 after
        // the second.
        assertArrayEquals(new byte[]{0x24, 0x00, 0x07, 0x20, (byte) 0xF1, 0x00, 0x23}, last(0x20));
        assertEquals(R.drawable.link_icon_play, icon(activity.playImageView));

        Screens.click(activity, R.id.playIv);
        Cloud.await(() -> !speaker.playing);
        assertArrayEquals(new byte[]{0x24, 0x00, 0x07, 0x20, (byte) 0xF0, 0x00, 0x23}, last(0x20));
        assertEquals(R.drawable.link_icon_pause, icon(activity.playImageView));
    }

    @Test
    public void withoutAConnectionPlayOnlySaysSo() {
        start(0, false);
        Screens.click(activity, R.id.playIv);
        assertEquals("The device is not connected", ShadowToast.getTextOfLatestToast());
        Screens.idle(200);
        // The toast alone answers; even after idling, the speaker has received no frame.
        assertEquals(0, speaker.received().size());
    }

    @Test
    public void theVolumeIsSentWhenTheDragEnds() {
        start(0, true);
        Screens.click(activity, R.id.volumeIV);
        assertTrue(activity.volumeDialog.isShowing());
        View bar = activity.volumeDialog.seekBar;
        int height = bar.getHeight();
        // Level follows the distance from the bottom: touching at 0.8 of the height gives 1 - 0.8
        // = 20%, and 0.25 gives 75%.
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, height * 0.9f));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, height * 0.8f));
        assertEquals("20%", activity.volumeText.getText().toString());
        assertEquals(R.drawable.link_icon_voice_low, icon(activity.volumeImageView));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, height * 0.25f));
        assertEquals(R.drawable.link_icon_voice_high, icon(activity.volumeImageView));
        Screens.idle(200);
        // Moves only update the label and icon; no 0x53 frame goes out while the finger is down.
        assertEquals(0, count(0x53));

        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, height * 0.25f));
        Cloud.await(() -> speaker.volume == 75);
        // Lifting the finger sends the final level, 75, at index 4.
        assertArrayEquals(new byte[]{0x24, 0x00, 0x07, 0x53, 75, 0x00, 0x23}, last(0x53));
        assertEquals("75%", activity.volumeText.getText().toString());
    }

    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // A new event at x = 5 with no meta state; only y matters to the vertical bar.
        return MotionEvent.obtain(now, now, action, 5, y, 0);
    }

    @Test
    public void lightModesAreOfferedToLevelFourOnly() {
        start(0, false);
        // At level 0 the light button is hidden; level 4 shows it.
        assertEquals(View.GONE, activity.lightImageView.getVisibility());
        start(4, true);
        assertEquals(View.VISIBLE, activity.lightImageView.getVisibility());
        Screens.click(activity.lightImageView);
        assertTrue(activity.lightModeDialog.isShowing());
        ListView options = activity.lightModeDialog.findViewById(R.id.option_List);
        // Item 3 must leave the speaker's light mode at 0xA3 and item 0 at 0xA0.
        options.performItemClick(options, 3, 3);
        Cloud.await(() -> speaker.lightMode == 0xA3);
        options.performItemClick(options, 0, 0);
        Cloud.await(() -> speaker.lightMode == 0xA0);
    }

    @Test
    public void theFileListShowsTheSpeakersFilesAndRefreshes() {
        start(0, true);
        Screens.click(activity, R.id.operaIV);
        assertTrue(activity.deviceMusicDialog.isShowing());
        assertEquals("3 files", activity.tvCount.getText().toString());
        RecyclerView list = activity.deviceMusicDialog.findViewById(R.id.musicRV);
        assertEquals(3, list.getAdapter().getItemCount());

        // Added behind the app's back, so only a refresh can show it.
        speaker.files.add("New.mp3");
        int asked = count(0x30);
        View refresh = activity.deviceMusicDialog.findViewById(R.id.refresh);
        // Refresh is tapped twice in a row; after a 300 ms idle, count(0x30) grew by exactly one,
        // so the double tap sends one list request.
        Screens.click(refresh);
        refresh.performClick();
        Cloud.await(() -> activity.mBleFileList.size() == 4);
        Screens.idle(300);
        assertEquals(asked + 1, count(0x30));
        assertEquals("4 files", activity.tvCount.getText().toString());
    }

    @Test
    public void tappingARowPlaysItOrPausesAndResumesIt() {
        start(0, true);
        Screens.click(activity, R.id.operaIV);
        RecyclerView list = activity.deviceMusicDialog.findViewById(R.id.musicRV);
        // Adapter row 1 is sent as position 2, both in the 0x21 frame and in the speaker's
        // playingPosition.
        Screens.click(Screens.row(list, 1).findViewById(R.id.main));
        Cloud.await(() -> speaker.playingPosition == 2);
        assertArrayEquals(new byte[]{0x24, 0x00, 0x07, 0x21, 2, 0x00, 0x23}, last(0x21));
        assertEquals(1, activity.mAdapter.playingPosition);
        // The bottom bar shows the name without its extension.
        assertEquals("Opening hours", activity.audioNameText.getText().toString());

        // Tapping the playing row pauses it and clears the mark to -1; a third tap resumes it and
        // marks row 1 again.
        Screens.click(Screens.row(list, 1).findViewById(R.id.main));
        Cloud.await(() -> !speaker.playing);
        assertEquals(-1, activity.mAdapter.playingPosition);
        Screens.click(Screens.row(list, 1).findViewById(R.id.main));
        Cloud.await(() -> speaker.playing);
        assertEquals(1, activity.mAdapter.playingPosition);
    }

    /** Long-presses a row and picks an item of the popup. */
    private void popup(int row, int item) {
        // Item 0 moves the file to the top, 1 renames it and 2 asks to delete it.
        RecyclerView list = activity.deviceMusicDialog.findViewById(R.id.musicRV);
        Screens.row(list, row).findViewById(R.id.main).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        // Items sit at even child indexes of the popup's first child, so item n is child 2n.
        Screens.click(items.getChildAt(item * 2));
    }

    /** Taps a row of the open file list. */
    private void tap(int row) {
        RecyclerView list = activity.deviceMusicDialog.findViewById(R.id.musicRV);
        Screens.click(Screens.row(list, row).findViewById(R.id.main));
    }

    @Test
    public void thePopupMovesToTopRenamesAndDeletes() {
        start(0, true);
        Screens.click(activity, R.id.operaIV);
        popup(2, 0);
        // Moving Closing.mp3 to the top shifts the other two down, in the list and on the speaker
        // alike.
        Cloud.await(() -> shownFiles().get(0).equals("1:Closing.mp3"));
        assertEquals(List.of("Closing.mp3", "Welcome.mp3", "Opening hours.mp3"), speaker.files());

        popup(1, 1);
        assertTrue(activity.renameDialog.isShowing());
        // The rename box shows the name without its extension.
        assertEquals("Welcome", activity.renameDialog.nameEt.getText().toString());
        activity.renameDialog.nameEt.setText("");
        Screens.click(activity.renameDialog.findViewById(R.id.local));
        // An empty name is dropped without sending a 0x32 frame.
        Screens.idle(300);
        assertEquals(0, count(0x32));
        popup(1, 1);
        activity.renameDialog.nameEt.setText("Hello");
        Screens.click(activity.renameDialog.findViewById(R.id.local));
        // The new name keeps the old .mp3 extension and the file keeps position 2.
        Cloud.await(() -> shownFiles().get(1).equals("2:Hello.mp3"));
        assertEquals(List.of("Closing.mp3", "Hello.mp3", "Opening hours.mp3"), speaker.files());

        popup(0, 2);
        assertTrue(activity.confirmDialog.isShowing());
        Screens.click(activity.confirmDialog.findViewById(R.id.dialog_confirm_sure));
        // Deleting needs the confirm dialog; afterwards the list and the count both show two
        // files.
        Cloud.await(() -> activity.mBleFileList.size() == 2);
        assertEquals(List.of("Hello.mp3", "Opening hours.mp3"), speaker.files());
        assertEquals("2 files", activity.tvCount.getText().toString());
    }

    @Test
    public void theFilePlayingCannotBeChanged() {
        start(0, true);
        Screens.click(activity, R.id.operaIV);
        tap(0);
        for (int item = 0; item < 3; item++) {
            popup(0, item);
            // While row 0 plays, each of the three popup items is refused with the same toast.
            assertEquals("The file playing cannot be changed", ShadowToast.getTextOfLatestToast());
        }
        Screens.idle(300);
        // None of the three actions sent a 0x31, 0x32 or 0x33 frame, and no delete confirmation
        // opened.
        assertEquals(0, count(0x31) + count(0x32) + count(0x33));
        assertFalse(activity.confirmDialog.isShowing());
    }

    @Test
    public void aReloadAfterThePlayingFileWasDeletedMarksNoRow() {
        start(0, true);
        Screens.click(activity, R.id.operaIV);
        tap(2);
        Cloud.await(() -> speaker.playing);
        tap(2);
        // Row 2 is paused before deleting, since the file playing cannot be changed.
        Cloud.await(() -> !speaker.playing);
        popup(2, 2);
        Screens.click(activity.confirmDialog.findViewById(R.id.dialog_confirm_sure));
        Cloud.await(() -> activity.mBleFileList.size() == 2);
        Screens.click(activity, R.id.playIv);
        Screens.click(activity.deviceMusicDialog.findViewById(R.id.refresh));
        Cloud.await(() -> activity.mBleFileList.size() == 2);
        // After the reload the deleted file is gone, so no row is marked as playing.
        assertEquals(-1, activity.mAdapter.playingPosition);
    }

    @Test
    public void movingAnotherFileToTopFollowsThePlayingOne() {
        start(0, true);
        Screens.click(activity, R.id.operaIV);
        tap(1);
        Cloud.await(() -> speaker.playing);
        popup(2, 0);
        Cloud.await(() -> shownFiles().get(0).equals("1:Closing.mp3"));
        // Opening hours was playing at row 1; moving Closing above it shifts its mark to row 2.
        assertEquals(2, activity.mAdapter.playingPosition);
        popup(2, 1);
        // Row 2 is now the playing file, so renaming it is refused and no rename dialog opens.
        assertEquals("The file playing cannot be changed", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.renameDialog.isShowing());
    }

    @Test
    public void aNameWithoutAnExtensionIsRenamedWithoutOne() {
        start(0, true);
        speaker.files.add("Staff call");
        Screens.click(activity, R.id.operaIV);
        Screens.click(activity.deviceMusicDialog.findViewById(R.id.refresh));
        Cloud.await(() -> activity.mBleFileList.size() == 4);
        // Opens and closes the rename dialog on Welcome.mp3 first, so the later rename follows a
        // dialog that held a name with an extension.
        popup(0, 1);
        Screens.click(activity.renameDialog.findViewById(R.id.closeIv));
        popup(3, 1);
        assertEquals("Staff call", activity.renameDialog.nameEt.getText().toString());
        activity.renameDialog.nameEt.setText("Staff meeting");
        Screens.click(activity.renameDialog.findViewById(R.id.local));
        Cloud.await(() -> shownFiles().get(3).equals("4:Staff meeting"));
        // A name without an extension is renamed without one, with no .mp3 added.
        assertEquals("Staff meeting", speaker.files().get(3));
    }

    @Test
    public void anUploadElsewhereReloadsTheList() {
        start(0, true);
        speaker.files.add("Uploaded.mp3");
        MessageEvent event = new MessageEvent();
        // The event the app posts after an upload; aimed at the activity, it makes it reload the
        // list from the speaker.
        event.setTarget(Constant.ACTIVITY);
        event.setAction(Constant.GET_MUSIC);
        EventBus.getDefault().post(event);
        Cloud.await(() -> activity.mBleFileList.size() == 4);
        assertEquals("4:Uploaded.mp3", shownFiles().get(3));
    }
}
