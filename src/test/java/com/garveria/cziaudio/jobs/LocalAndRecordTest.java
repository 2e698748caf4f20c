/*
 * Drives the local-files screen and the recorder through a Robolectric MainActivity, with a fake
 * media-store provider and a fake speaker from Devices. setUp writes three files into Music on
 * external storage: two built from a generated sine tone and one holding plain text. It lists them
 * through AudioStore, makes every ShadowMediaPlayer source report 3000 ms, and only then builds
 * the activity. Each test opens its fragment from the main screen and connects first when it needs
 * the speaker. It then checks what reaches the speaker, the screen or the disk.
 */
package com.garveria.cziaudio.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garveria.audio.R;
import com.garveria.cziaudio.MainActivity;
import com.garveria.cziaudio.fragment.LocalFragment;
import com.garveria.cziaudio.fragment.RecordFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.audio.AudioFiles;
import stubs.device.Speaker;
import stubs.picker.FilePicker;
import stubs.picker.FilePickerActivity;
import testing.Cloud;
import testing.Devices;
import testing.Fresh;
import testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class LocalAndRecordTest {

    /**
     * Address handed to Screens.connect by each test that needs a connected speaker.
     */
    private static final String ADDRESS = "00:11:22:33:44:01";
    private Speaker speaker;
    private MainActivity activity;
    /**
     * Music folder under external storage; setUp writes the three test files here and the tests
     * look for side files in it.
     */
    private File music;

    /** The phone's media store, holding the audio files a test makes. */
    public static class AudioStore extends android.content.ContentProvider {
        /**
         * Static, so it is shared by every provider instance and every test; setUp clears it
         * before refilling, or files from earlier tests would pile up.
         */
        static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                                             String[] args, String order) {
            // Ignores the uri, projection, selection, arguments and order, and returns one row per
            // listed file in list order, so adapter row 0 is the first file added.
            android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[]{
                    MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE});
            for (File file : files) {
                rows.addRow(new Object[]{file.getName(), file.getPath(), file.length()});
            }
            return rows;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        /**
         * Writes through the resolver change nothing here: insert gives null, and delete and
         * update report zero rows.
         */
        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Builds 16-bit little-endian PCM, two bytes per sample, with amplitude 6000 and a period of
     * 16π, about 50 samples.
     */
    private static byte[] tone(int samples) {
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            // For example, i = 8 gives sin(1) * 6000 ≈ 5048.6, cast to 5048 = 0x13B8, stored as
            // 0xB8 then 0x13.
            short value = (short) (Math.sin(i / 8.0) * 6000);
            pcm[2 * i] = (byte) value;
            // The arithmetic shift keeps the sign, so negative samples get a high byte of 0xFF or
            // below, as two's complement needs.
            pcm[2 * i + 1] = (byte) (value >> 8);
        }
        return pcm;
    }

    @Before
    public void setUp() throws Exception {
        Cloud.server();
        Fresh.start();
        // Granted before the activity starts, so no permission prompt stops storage reads or
        // recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // The speaker starts with one file, so a single successful upload brings mBleFileList to
        // 2.
        speaker = Devices.activatedSpeaker("Welcome.mp3");
        music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        List<File> files = new ArrayList<>();
        File jingle = new File(music, "Jingle.mp3");
        // 22050 samples at 22050 Hz mono is one second of tone.
        Files.write(jingle.toPath(), AudioFiles.encodeMp3(new AudioFiles.Pcm(tone(22050), 22050, 1)));
        files.add(jingle);
        File chime = new File(music, "Chime.wav");
        // 8000 samples at 16000 Hz is half a second.
        AudioFiles.writeWav(chime, new AudioFiles.Pcm(tone(8000), 16000, 1));
        files.add(chime);
        File broken = new File(music, "Broken.wav");
        // Named .wav but holding text, so its upload drives the failure path of the converter.
        Files.write(broken.toPath(), "not a recording, only words".getBytes());
        files.add(broken);
        AudioStore.files.clear();
        AudioStore.files.addAll(files);
        // Registered under MediaStore.AUTHORITY, so the app's media queries reach AudioStore.
        Robolectric.setupContentProvider(AudioStore.class, MediaStore.AUTHORITY);
        // Every data source reports a 3000 ms duration and no preparation delay, so playback
        // starts right after prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Built last, so the files, the provider and the player shadow are all in place when the
        // activity first loads its screens.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private LocalFragment openLocal() {
        Screens.click(activity, R.id.localIv);

        // The click swaps the current fragment; the cast holds only if the local icon opens a
        // LocalFragment.
        return (LocalFragment) activity.currentFragment;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void localFilesAreListedAndTheSearchFiltersThem() {
        LocalFragment local = openLocal();
        // All three AudioStore rows are listed, the text one included.
        assertEquals("3 files", local.count.getText().toString());
        assertEquals("Jingle.mp3", text(Screens.row(local.localRV, 0), R.id.fileName));
        // Filters by name: "Chi" matches only Chime.wav, and clearing the text restores all three
        // rows.
        local.searchEt.setText("Chi");
        assertEquals(1, local.localRV.getAdapter().getItemCount());
        assertEquals("Chime.wav", text(Screens.row(local.localRV, 0), R.id.fileName));
        local.searchEt.setText("");
        assertEquals(3, local.localRV.getAdapter().getItemCount());
    }

    @Test
    public void tappingAFilePlaysItWithTheWaveAndAgainStopsIt() {
        LocalFragment local = openLocal();
        // Row 1 is Chime.wav; a second tap on the same row stops playback and hides the wave.
        Screens.click(Screens.row(local.localRV, 1).findViewById(R.id.main));
        assertTrue(local.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, Screens.row(local.localRV, 1).findViewById(R.id.waveView).getVisibility());
        Screens.click(Screens.row(local.localRV, 1).findViewById(R.id.main));
        assertFalse(local.mediaPlayer.isPlaying());
        assertEquals(View.GONE, Screens.row(local.localRV, 1).findViewById(R.id.waveView).getVisibility());
    }

    private void upload(LocalFragment local, int row) {
        Screens.click(Screens.row(local.localRV, row).findViewById(R.id.bleUpload));
        Screens.click(local.confirmDialog.findViewById(R.id.dialog_confirm_sure));
    }

    @Test
    public void aLocalFileGoesToTheSpeakerThroughTheConverterAndTheDsp() {
        LocalFragment local = openLocal();
        // Before any connection, the upload icon only shows a toast and opens no confirm dialog.
        Screens.click(Screens.row(local.localRV, 0).findViewById(R.id.bleUpload));
        assertEquals("The device is not connected", ShadowToast.getTextOfLatestToast());

        Screens.connect(activity, ADDRESS);
        upload(local, 0);
        Cloud.await(() -> speaker.files().contains("Jingle.mp3"));
        // Waits until the list holds Welcome plus Jingle and the progress dialog has closed, so
        // the disk checks below see the finished state.
        Cloud.await(() -> activity.mBleFileList.size() == 2 && !local.progressDialog.isShowing());
        File dsp = new File(Environment.getExternalStorageDirectory(), "cziAudio/dsp");
        // Once the upload ends, the dsp folder is empty and no Jingle.wav sits beside the source.
        assertEquals(0, dsp.listFiles().length);
        assertFalse(new File(music, "Jingle.wav").exists());

        // Row 2 is Broken.wav; the dialog text shows the failure, and nothing named Broken.mp3
        // reaches the speaker.
        upload(local, 2);
        Cloud.await(() -> !local.progressDialog.isShowing());
        assertEquals("Processing failed", text(local.progressDialog.getWindow().getDecorView(), R.id.tipTextView));
        assertFalse(speaker.files().contains("Broken.mp3"));
    }

    @Test
    public void findMusicOpensThePickerAndSendsTheChosenFile() {
        Screens.connect(activity, ADDRESS);
        LocalFragment local = openLocal();
        Screens.click(local.findMusic);
        // Reads the pending start-for-result intent to check the picker's start path before it is
        // launched.
        Intent open = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals("/storage/emulated/0", open.getStringExtra(FilePicker.EXTRA_START_PATH));
        FilePickerActivity picker = Screens.startNext(activity, FilePickerActivity.class);
        // The picker is started with nothing chosen.
        assertEquals(0, picker.paths.size());

        Intent chosen = new Intent().putStringArrayListExtra(FilePicker.EXTRA_PATHS,
                new ArrayList<>(List.of(new File(music, "Chime.wav").getPath())));
        // Fakes the picker's result carrying Chime.wav; the fragment then asks for confirmation
        // before sending.
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, chosen);
        Screens.click(local.confirmDialog.findViewById(R.id.dialog_confirm_sure));
        // A .wav source arrives on the speaker under the same base name with .mp3.
        Cloud.await(() -> speaker.files().contains("Chime.mp3"));
    }

    private RecordFragment record() throws InterruptedException {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // At the 16000 Hz 16-bit mono rate checked below, audio runs at 32 bytes per
                    // ms, so a 3200-byte read sleeps 100 ms, close to real time.
                    Thread.sleep(sizeInBytes / 32);
                } catch (InterruptedException e) {
                    // An interrupted read returns 0 bytes instead of throwing.
                    return 0;
                }
                // sizeInBytes / 2 samples give back sizeInBytes bytes for an even request; the
                // tone restarts at phase 0 on each read.
                byte[] pcm = tone(sizeInBytes / 2);
                System.arraycopy(pcm, 0, audioData, offsetInBytes, sizeInBytes);
                return sizeInBytes;
            }
        });
        Screens.click(activity, R.id.recordIv);
        RecordFragment recorder = (RecordFragment) activity.currentFragment;
        Screens.click(recorder.recordBtn);
        assertTrue(recorder.recording);
        // Records for about 200 ms between the start and stop taps; the name dialog then opens
        // after stopping.
        Thread.sleep(200);
        Screens.click(recorder.recordBtn);
        Cloud.await(() -> recorder.nameDialog.isShowing());
        return recorder;
    }

    @Test
    public void aRecordingIsAuditionedAndSavedAsAWav() throws Exception {
        RecordFragment recorder = record();
        // With no connection, the name dialog hides its upload button.
        assertEquals(View.GONE, recorder.nameDialog.findViewById(R.id.upload).getVisibility());
        Screens.click(recorder.nameDialog.findViewById(R.id.play));
        // The play button toggles its label between Stop and Audition.
        assertEquals("Stop", text(recorder.nameDialog.getWindow().getDecorView(), R.id.play));
        Screens.click(recorder.nameDialog.findViewById(R.id.play));
        assertEquals("Audition", text(recorder.nameDialog.getWindow().getDecorView(), R.id.play));

        ((EditText) recorder.nameDialog.findViewById(R.id.name_et)).setText("Greeting");
        Screens.click(recorder.nameDialog.findViewById(R.id.local));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // Saving by name writes cziAudio/record/<name>.wav at 16000 Hz with at least some data.
        File saved = new File(Environment.getExternalStorageDirectory(), "cziAudio/record/Greeting.wav");
        AudioFiles.Pcm pcm = AudioFiles.readWav(saved);
        assertEquals(16000, pcm.rate);
        assertTrue(pcm.data.length > 0);

        // Back leaves the recorder and returns to the main fragment after a short idle.
        activity.onBackPressed();
        Screens.idle(100);
        assertTrue(activity.currentFragment == activity.mainFragment);
    }

    @Test
    public void aNameTakenByAnotherRecordingIsRefused() throws Exception {
        RecordFragment recorder = record();
        ((EditText) recorder.nameDialog.findViewById(R.id.name_et)).setText("Lobby Chime");
        // The first save of the name succeeds; its bytes are kept to prove the second save leaves
        // them unchanged.
        Screens.click(recorder.nameDialog.findViewById(R.id.local));
        File first = new File(Environment.getExternalStorageDirectory(), "cziAudio/record/Lobby Chime.wav");
        byte[] kept = Files.readAllBytes(first.toPath());

        // Records a second take of about 300 ms, which yields a different recording.
        Screens.click(recorder.recordBtn);
        Thread.sleep(300);
        Screens.click(recorder.recordBtn);
        Cloud.await(() -> recorder.nameDialog.isShowing());
        ((EditText) recorder.nameDialog.findViewById(R.id.name_et)).setText("Lobby Chime");
        Screens.click(recorder.nameDialog.findViewById(R.id.local));
        // Reusing the name fails with a toast, keeps the dialog open and leaves the first file
        // byte for byte.
        assertEquals("Processing failed", ShadowToast.getTextOfLatestToast());
        assertTrue(recorder.nameDialog.isShowing());
        assertArrayEquals(kept, Files.readAllBytes(first.toPath()));
    }

    @Test
    public void aRecordingIsSentToTheConnectedSpeaker() throws Exception {
        Screens.connect(activity, ADDRESS);
        RecordFragment recorder = record();
        // Once connected, the upload button shows, and it sends the recording as Announcement.mp3
        // next to Welcome.
        assertEquals(View.VISIBLE, recorder.nameDialog.findViewById(R.id.upload).getVisibility());
        ((EditText) recorder.nameDialog.findViewById(R.id.name_et)).setText("Announcement");
        Screens.click(recorder.nameDialog.findViewById(R.id.upload));
        Cloud.await(() -> speaker.files().contains("Announcement.mp3"));
        Cloud.await(() -> activity.mBleFileList.size() == 2);
    }
}
