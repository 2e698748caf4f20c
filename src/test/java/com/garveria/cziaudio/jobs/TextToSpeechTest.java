/*
 * Drives the text-to-speech screen of MainActivity with Robolectric clicks, checking the character
 * count, the pause panel, the voice and speed pickers, play and stop, saving a WAV, uploading to a
 * connected speaker and choosing a text from the library. setUp readies the shared server, resets
 * the app's kept state and grants storage access before any activity is built. Most tests then
 * call open(), but the upload test builds the activity itself because the speaker must be bonded
 * first. Saved files are checked by their size under cziAudio/tts on external storage.
 */
package com.garveria.cziaudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.garveria.audio.R;
import com.garveria.cziaudio.MainActivity;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.MessageEvent;
import com.garveria.cziaudio.fragment.TTSFragment;
import com.contrarywind.view.WheelView;
import com.widget.pickerview.view.OptionsPickerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.ui.fragment.TxtDetailsFragment;
import app.ui.fragment.TxtLibraryFragment;
import stubs.device.Speaker;
import testing.Cloud;
import testing.Devices;
import testing.Fresh;
import testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class TextToSpeechTest {

    private MainActivity activity;
    private TTSFragment tts;

    @Before
    public void setUp() {
        // The server is started once and reused by later tests, while Fresh.start clears the event
        // bus, device link and stored login, so screens of earlier tests don't react here.
        Cloud.server();
        Fresh.start();
        // Granted before the activity exists, because the save tests write their WAV files to
        // external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(activity, R.id.ttsIv);
        // The cast holds only if clicking ttsIv made the TTS screen current.
        tts = (TTSFragment) activity.currentFragment;
        assertTrue(tts.isVisible());
    }

    /**
     * Every save lands here, so the tests judge the synthesis by this file's length.
     */
    private static File ttsFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), "cziAudio/tts/" + name + ".wav");
    }

    @Test
    public void typingCountsTheCharactersAndDeleteClearsThem() {
        open();
        tts.textEt.setText("Good morning");
        // "Good morning" counts its space too, giving 12.
        assertEquals("12", tts.sum.getText().toString());
        Screens.click(activity, R.id.ttsDelete);
        assertEquals("", tts.textEt.getText().toString());
        assertEquals("0", tts.sum.getText().toString());
    }

    @Test
    public void theInsertPanelPutsColouredPausesAtTheCursor() {
        open();
        tts.textEt.setText("Hello there");
        tts.textEt.setSelection(5);
        Screens.click(activity, R.id.insertIv);
        tts.showInsertPanel(400);
        Screens.click(tts.insertView.findViewById(R.id.btn2));
        // The cursor was set to 5, so btn2's "[p1000]" goes between "Hello" and " there".
        assertEquals("Hello[p1000] there", tts.textEt.getText().toString());
        Spanned text = tts.textEt.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(5, text.getSpanStart(spans[0]));
        // The single span runs from 5 to 12, covering exactly the seven characters of "[p1000]".
        assertEquals(12, text.getSpanEnd(spans[0]));
        Screens.click(tts.insertView.findViewById(R.id.finishBtn));
        assertEquals(View.GONE, tts.insertView.getVisibility());
    }

    /** Turns the picker's wheel one item down and submits. */
    private static void pickNext(OptionsPickerView picker) {
        WheelView wheel = picker.wheelView;
        // The wheel measures five items tall, so for an item height h this is 2.5h + h = 3.5h, one
        // item below the middle.
        float y = wheel.getHeight() / 2f + wheel.getHeight() / (float) WheelView.VISIBLE_ITEMS;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point make a tap: the wheel sets its offset to middle minus y,
        // which is -h, and settling rounds that to one step down.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
        // Gives the wheel's queued settle and selection messages time to run before submit reads
        // the chosen item.
        Screens.idle(50);
        Screens.click(picker.submitView);
    }

    @Test
    public void theSpeakerAndSpeedPickersSetTheNextSynthesis() {
        open();
        Screens.click(activity, R.id.speakerIv);
        assertTrue(tts.speakerPicker.dialog.isShowing());
        pickNext(tts.speakerPicker);
        assertEquals("xiaofeng", tts.voiceName);
        assertEquals("Xiaofeng (male)", tts.speakerTv.getText().toString());
        Screens.click(activity, R.id.speedIv);
        pickNext(tts.speedPicker);
        assertEquals("75", tts.speed);
        assertEquals("Fast", tts.speedTv.getText().toString());

        tts.textEt.setText("abcd");
        Screens.click(activity, R.id.ttsSave);
        tts.uploadDialog.nameEt.setText("fast");
        Screens.click(tts.uploadDialog.findViewById(R.id.local));
        Cloud.await(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        // A 44-byte header plus two bytes a sample: 4 characters × 8000 × (200 − 75) / 1000 = 4000
        // samples, so 8044 bytes.
        assertEquals(44 + 4 * 8000 * (200 - 75) / 1000 * 2, ttsFile("fast").length());
    }

    @Test
    public void playSpeaksTheTextAndATapStopsIt() {
        open();
        tts.textEt.setText("Welcome");
        Screens.click(tts.ttsPlay);
        assertTrue(tts.speaking);
        assertEquals(R.drawable.button_tts_pause, shadowOf(tts.ttsPlay.getDrawable()).getCreatedFromResId());
        // A second click while speaking stops it and puts the play icon back.
        Screens.click(tts.ttsPlay);
        assertFalse(tts.speaking);
        assertEquals(R.drawable.button_tts_play, shadowOf(tts.ttsPlay.getDrawable()).getCreatedFromResId());

        Screens.click(tts.ttsPlay);
        // Left alone, playback ends within two seconds and the icon returns to play.
        Screens.idle(2000);
        assertFalse(tts.speaking);
        assertEquals(R.drawable.button_tts_play, shadowOf(tts.ttsPlay.getDrawable()).getCreatedFromResId());
    }

    /** Deletes a folder and all that it holds, as when the app's folders were never made. */
    private static void delete(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @Test
    public void saveWritesAWavOfTheTextWithoutAnUploadWhileDisconnected() {
        open();
        // Removes the tts folder, so the save must make it again.
        delete(ttsFile("notice").getParentFile());
        tts.textEt.setText("Open[p500] now");
        Screens.click(activity, R.id.ttsSave);
        assertTrue(tts.uploadDialog.isShowing());
        // With no speaker connected the dialog offers only the local save.
        assertEquals(View.GONE, tts.uploadDialog.findViewById(R.id.upload).getVisibility());
        tts.uploadDialog.nameEt.setText("notice");
        Screens.click(tts.uploadDialog.findViewById(R.id.local));
        Cloud.await(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        // The eight letters and spaces of "Open now" take 150 ms each, 9600 samples, and the 500
        // ms pause adds 4000, so 44 + 13600 × 2 = 27244 bytes.
        assertEquals(44 + (8 * 8000 * 150 / 1000 + 8000 / 2) * 2, ttsFile("notice").length());

        // A folder that takes the file's name makes the synthesis fail.
        assertTrue(ttsFile("taken").mkdirs());
        Screens.click(activity, R.id.ttsSave);
        tts.uploadDialog.nameEt.setText("taken");
        Screens.click(tts.uploadDialog.findViewById(R.id.local));
        Cloud.await(() -> "Please check the voice function".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void saveAndUploadSendsTheTextToTheSpeaker() {
        // The speaker must be bonded before the activity starts so that the connect below can find
        // it.
        Speaker speaker = Devices.activatedSpeaker("Welcome.mp3");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns only once the main screen reports the link and shows the speaker's serial.
        Screens.connect(activity, "00:11:22:33:44:01");
        Screens.click(activity, R.id.ttsIv);
        tts = (TTSFragment) activity.currentFragment;
        // The cziAudio folder is removed after the screen opens, so the upload must create the
        // folders it uses.
        delete(new File(Environment.getExternalStorageDirectory(), "cziAudio"));
        tts.textEt.setText("Sale today");
        Screens.click(activity, R.id.ttsSave);
        assertEquals(View.VISIBLE, tts.uploadDialog.findViewById(R.id.upload).getVisibility());
        tts.uploadDialog.nameEt.setText("sale");
        Screens.click(tts.uploadDialog.findViewById(R.id.upload));
        Cloud.await(() -> speaker.files().contains("sale.mp3"));
        // The speaker's list now holds its original Welcome.mp3 and the new sale.mp3.
        Cloud.await(() -> activity.mBleFileList.size() == 2);
        // After the upload, nothing is left in the dsp folder and no WAV is kept in tts.
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "cziAudio/dsp").listFiles().length);
        assertFalse(ttsFile("sale").exists());
    }

    @Test
    public void theLibraryHandsAChosenTextToTheTextBox() {
        open();
        Screens.click(activity, R.id.ttsLibrary);
        TxtLibraryFragment library = (TxtLibraryFragment) activity.currentFragment;
        GridView grid = library.rootView.findViewById(R.id.gridView);
        // The library fills its grid from the server asynchronously, so the test waits for the
        // three entries.
        Cloud.await(() -> grid.getChildCount() == 3);
        Screens.click(grid.getChildAt(2).findViewById(R.id.infoCl));
        TxtDetailsFragment details = (TxtDetailsFragment) activity.currentFragment;
        Screens.click(details.sureButton);
        // Confirming returns to the same TTS instance rather than a new one.
        assertTrue(activity.currentFragment == tts);
        assertEquals("Buy two and get the third for free, this week only.", tts.textEt.getText().toString());

        activity.onBackPressed();
        // Gives the back navigation time to finish before checking the current screen.
        Screens.idle(100);
        assertTrue(activity.currentFragment == activity.mainFragment);
    }
}
