/*
 * Drives the main screen's content through Robolectric against the Cloud test server: the library
 * pages, the rank list, the library grids, album playback and sending songs to a connected
 * speaker. Before each test, setUp gets the server, resets state with Fresh.start and calls open,
 * which builds MainActivity and waits until the main fragment has finished its first load. Tests
 * reach the screens through page and openAlbum, which wait for a library page by its label before
 * clicking on it. Some tests point Constant.URL or Constant.VOICE_URL at a local HttpServer and
 * put the old value back in a finally block, so later work uses the normal server again.
 */
package com.garveria.cziaudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garveria.audio.R;
import com.garveria.cziaudio.MainActivity;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.fragment.MainFragment;
import com.garveria.cziaudio.fragment.MusicDetailsFragment;
import com.garveria.cziaudio.fragment.TTSFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.adapter.CoverListAdapter;
import app.audio.common.ble.ActivationDialog;
import app.ui.fragment.MusicLibraryFragment;
import app.ui.fragment.TxtDetailsFragment;
import app.ui.fragment.TxtLibraryFragment;
import stubs.cloud.CloudServer;
import stubs.device.Speaker;
import testing.Cloud;
import testing.Devices;
import testing.Fresh;
import testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    /**
     * Kept so a test can build exact media URLs from the server's base url.
     */
    private CloudServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MainFragment main;

    /**
     * The server is fetched before open builds the activity, so its base url is ready when the
     * main fragment makes its first requests.
     */
    @Before
    public void setUp() {
        server = Cloud.server();
        Fresh.start();
        open();
    }

    /**
     * Builds and fully sets up MainActivity, then blocks until urlList has exactly four entries,
     * the pager has at least one child and rankAdapter is set, because the tests read all three.
     * It is called again after a controller is destroyed, so it reassigns controller, activity and
     * main together.
     */
    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        main = (MainFragment) activity.mainFragment;
        Cloud.await(() -> main.urlList.size() == 4 && main.viewpager.getChildCount() > 0 && main.rankAdapter != null);
    }

    /**
     * Waits until a pager page with this exact label exists, then runs find once more to return
     * it, because the await condition's result is not kept.
     */
    private View page(String title) {
        ViewPager pager = main.viewpager;
        Cloud.await(() -> find(pager, title) != null);
        return find(pager, title);
    }

    /**
     * Looks only at the pager's current children and not at its adapter, so a page that is not yet
     * laid out gives null. Children without a libraryInfoTv are skipped, and the first child whose
     * label equals the title exactly is returned.
     */
    private static View find(ViewGroup pages, String title) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            TextView label = page.findViewById(R.id.libraryInfoTv);
            if (label != null && label.getText().toString().equals(title)) {
                return page;
            }
        }
        return null;
    }

    /**
     * Expects the id to exist under root as a TextView; a missing id makes findViewById return
     * null, and the call then fails with NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The test waits for the Greetings cover to load before clicking its info area. It then
     * expects text details with three pages, goes back, moves to tab 1, and expects the Calm tones
     * album to show a count label of 2.
     */
    @Test
    public void theCoversOpenTheirTextsAndAlbums() {
        View greetings = page("Greetings");
        ImageView cover = greetings.findViewById(R.id.libraryInfoImg);
        Cloud.await(() -> cover.getDrawable() != null);

        Screens.click(greetings.findViewById(R.id.infoCl));
        Cloud.await(() -> activity.currentFragment instanceof TxtDetailsFragment);
        TxtDetailsFragment details = (TxtDetailsFragment) activity.currentFragment;
        assertEquals("Greetings", details.titleView.getText().toString());
        assertEquals(3, details.pagerAdapter.getCount());

        activity.onBackPressed();
        // The 100 ms idle lets the back navigation finish before the tab changes, so main.tab is
        // the visible one again.
        Screens.idle(100);
        main.tab.getTabAt(1).select();
        View calm = page("Calm tones");
        Screens.click(calm.findViewById(R.id.infoCl));
        Cloud.await(() -> activity.currentFragment instanceof MusicDetailsFragment);
        MusicDetailsFragment album = (MusicDetailsFragment) activity.currentFragment;
        assertEquals("Calm tones", album.title.getText().toString());
        assertEquals("2", album.count.getText().toString());
    }

    @Test
    public void theRankListOpensTextToSpeechWithTheText() {
        // The rank list must hold four items, and row 1 must show the text that TTSFragment is
        // later expected to receive.
        assertEquals(4, main.rankAdapter.getItemCount());
        View row = Screens.row(main.rankView, 1);
        assertEquals("Caution, the floor is wet.", text(row, R.id.rankName));
        Screens.click(row.findViewById(R.id.main));
        Cloud.await(() -> activity.currentFragment instanceof TTSFragment);
        TTSFragment tts = (TTSFragment) activity.currentFragment;
        // The test waits instead of asserting because textEt can be null or still empty when the
        // fragment first becomes current.
        Cloud.await(() -> tts.textEt != null && "Caution, the floor is wet.".equals(tts.textEt.getText().toString()));
    }

    @Test
    public void theTextLibraryOpensTheDetailsWhichSendTheCurrentText() {
        // With the text tab showing, moreTv opens TxtLibraryFragment, whose grid must report three
        // items and also have three laid-out children before a child is clicked.
        Screens.click(activity, R.id.moreTv);
        TxtLibraryFragment library = (TxtLibraryFragment) activity.currentFragment;
        GridView grid = library.rootView.findViewById(R.id.gridView);
        Cloud.await(() -> grid.getAdapter().getCount() == 3 && grid.getChildCount() == 3);
        CoverListAdapter covers = (CoverListAdapter) grid.getAdapter();
        // Passing the view built for position 0 as convertView to getView(2, ...) checks that a
        // reused cell is rebound to the third item's label.
        assertEquals("Promotions", text(covers.getView(2, covers.getView(0, null, grid), grid), R.id.libraryInfoTv));
        Screens.click(grid.getChildAt(1).findViewById(R.id.infoCl));
        Cloud.await(() -> activity.currentFragment instanceof TxtDetailsFragment);
        TxtDetailsFragment details = (TxtDetailsFragment) activity.currentFragment;
        assertEquals("Safety notices", details.titleView.getText().toString());
        // The page change has no animation and is followed by an idle, so the second page is laid
        // out at child index 1, where the page label reads "2 / 2".
        details.viewPager.setCurrentItem(1, false);
        Screens.idle(100);
        View second = details.viewPager.getChildAt(1);
        assertEquals("2 / 2", text(second, R.id.pageTv));
        assertEquals("From: Eve", text(second, R.id.submitterTv));

        // sureButton hands the current page's text to TTSFragment, and one back press from there
        // must return to the exact mainFragment instance.
        Screens.click(details.sureButton);
        Cloud.await(() -> activity.currentFragment instanceof TTSFragment);
        TTSFragment tts = (TTSFragment) activity.currentFragment;
        Cloud.await(() -> tts.textEt != null && "Caution, the floor is wet.".equals(tts.textEt.getText().toString()));

        activity.onBackPressed();
        Screens.idle(100);
        assertTrue(activity.currentFragment == activity.mainFragment);
    }

    /**
     * Moves to the music tab and waits for the Calm tones page, so moreTv belongs to a loaded
     * page. It then opens the music library, waits for two grid children, opens the first album
     * and returns that fragment.
     */
    private MusicDetailsFragment openAlbum() {
        main.tab.getTabAt(1).select();
        page("Calm tones");
        Screens.click(activity, R.id.moreTv);
        MusicLibraryFragment library = (MusicLibraryFragment) activity.currentFragment;
        GridView grid = library.rootView.findViewById(R.id.gridView);
        Cloud.await(() -> grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2);
        Screens.click(grid.getChildAt(0).findViewById(R.id.infoCl));
        Cloud.await(() -> activity.currentFragment instanceof MusicDetailsFragment);
        return (MusicDetailsFragment) activity.currentFragment;
    }

    /**
     * Only Morning.mp3 is registered with ShadowMediaPlayer, with a 5000 ms duration and a 300 ms
     * preparation delay, so the progress dialog stays up during preparation and closes once
     * playback starts. A second click on the same row pauses playback and clears both
     * player.isPlaying and the fragment's own playing flag.
     */
    @Test
    public void theMusicLibraryOpensAnAlbumWhoseSongsPlay() {
        MusicDetailsFragment album = openAlbum();
        assertEquals("Calm tones", album.title.getText().toString());
        Cloud.await(() -> album.cover.getDrawable() != null);
        RecyclerView songs = album.musicRV;
        assertEquals(2, songs.getAdapter().getItemCount());
        assertEquals("Evening.mp3", text(Screens.row(songs, 1), R.id.fileName));

        // The URL must match exactly what the fragment hands to the player: the server base url,
        // then voiceLibInfo/, then the file name.
        String url = server.url() + "voiceLibInfo/Morning.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 300));
        Screens.click(Screens.row(songs, 0).findViewById(R.id.main));
        Cloud.await(() -> album.progressDialog.isShowing());
        Cloud.await(() -> album.player.isPlaying() && !album.progressDialog.isShowing());
        Screens.click(Screens.row(songs, 0).findViewById(R.id.main));
        assertFalse(album.player.isPlaying());
        assertFalse(album.playing);

        // The player knows nothing of the second song, so it cannot prepare it.
        Screens.click(Screens.row(songs, 1).findViewById(R.id.main));
        // Waiting 500 ms gives the failed preparation time to finish before the checks that no
        // dialog is left and nothing is playing.
        Cloud.pass(500);
        assertFalse(album.progressDialog.isShowing());
        assertFalse(album.player.isPlaying());
    }

    @Test
    public void aMusicLibraryReplyWithoutDataLeavesItEmptyUntilAFullOne() {
        main.tab.getTabAt(1).select();
        page("Calm tones");
        String url = Constant.URL;
        HttpServer noData = Cloud.answering(200, "{\"code\":1,\"msg\":\"ok\"}");
        List<Throwable> errors = Cloud.rxErrors();
        MusicLibraryFragment library;
        try {
            Constant.URL = Cloud.url(noData);
            Screens.click(activity, R.id.moreTv);
            library = (MusicLibraryFragment) activity.currentFragment;
            Cloud.pass(300);
            Screens.click(library.backButton);
            Screens.click(activity, R.id.moreTv);
            Cloud.pass(300);
            // errors collects RxJava errors reported while the test runs, so an empty list shows
            // that the reply without data was handled without throwing.
            assertEquals(List.of(), errors);
            assertEquals(0, library.gridView.getAdapter().getCount());
        } finally {
            Constant.URL = url;
            noData.stop(0);
        }
        Screens.click(library.backButton);
        Screens.click(activity, R.id.moreTv);
        Cloud.await(() -> library.gridView.getAdapter().getCount() == 2);
    }

    @Test
    public void aSongIsSentToTheSpeakerThroughTheDspAndTheConverter() {
        // The speaker starts out holding Welcome.mp3, and before any link exists an upload click
        // only produces the not-connected toast.
        Speaker speaker = Devices.activatedSpeaker("Welcome.mp3");
        MusicDetailsFragment album = openAlbum();
        Screens.click(Screens.row(album.musicRV, 1).findViewById(R.id.bleUpload));
        assertEquals("The device is not connected", ShadowToast.getTextOfLatestToast());

        Screens.connect(activity, "00:11:22:33:44:01");
        Screens.click(Screens.row(album.musicRV, 1).findViewById(R.id.bleUpload));
        Screens.click(album.confirmDialog.findViewById(R.id.dialog_confirm_sure));
        // After a confirmed upload, Evening.mp3 must reach the speaker, and both the dsp and
        // cloudMusic work folders must be empty, so the converted and downloaded copies are
        // removed. mBleFileList then has two entries, the number of files the speaker now holds.
        Cloud.await(() -> speaker.files().contains("Evening.mp3"));
        Cloud.await(() -> !album.progressDialog.isShowing());
        File dsp = new File(Environment.getExternalStorageDirectory(), "cziAudio/dsp");
        assertEquals(0, dsp.listFiles().length);
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "cziAudio/cloudMusic").listFiles().length);
        Cloud.await(() -> activity.mBleFileList.size() == 2);

        // The speaker is kept from answering, so the upload is still running when the link drops.
        synchronized (speaker) {
            Screens.click(Screens.row(album.musicRV, 0).findViewById(R.id.bleUpload));
            Screens.click(album.confirmDialog.findViewById(R.id.dialog_confirm_sure));
            Cloud.await(() -> album.uploader != null);
            ActivationDialog.getInstance().disconnect(true);
        }
        // After the forced disconnect, the progress dialog must close and the latest toast must
        // report the disconnection.
        Cloud.await(() -> !album.progressDialog.isShowing());
        assertEquals("Disconnected", ShadowToast.getTextOfLatestToast());
        assertNotNull(album);
    }

    @Test
    public void aSongThatCannotBeConvertedOrDownloadedClosesItsDialogWithAMessage() throws IOException {
        Speaker speaker = Devices.activatedSpeaker("Welcome.mp3");
        // The activity from setUp is torn down first, so only the activity rebuilt below is live.
        controller.pause().stop().destroy();
        // This server drops the connection after 4096 bytes. Only the call to open runs with
        // VOICE_URL pointing at it; the old value is restored right after open.
        HttpServer dropping = Cloud.dropping(4096);
        String voiceUrl = Constant.VOICE_URL;
        Constant.VOICE_URL = Cloud.url(dropping);
        try {
            open();
        } finally {
            Constant.VOICE_URL = voiceUrl;
        }
        MusicDetailsFragment album = openAlbum();
        Screens.connect(activity, Devices.SPEAKER);
        File cloudMusic = new File(Environment.getExternalStorageDirectory(), "cziAudio/cloudMusic");
        // A cloudMusic copy of Evening.mp3 that holds plain text is written before the upload, so
        // the upload fails at the conversion step with "Processing failed" and the dialog closes.
        cloudMusic.mkdirs();
        Files.write(new File(cloudMusic, "Evening.mp3").toPath(), "not audio".getBytes(StandardCharsets.US_ASCII));
        Screens.click(Screens.row(album.musicRV, 1).findViewById(R.id.bleUpload));
        Screens.click(album.confirmDialog.findViewById(R.id.dialog_confirm_sure));
        Cloud.await(() -> "Processing failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(album.progressDialog.isShowing());

        // The link drops halfway through the download: the part is not kept or sent.
        Screens.click(Screens.row(album.musicRV, 0).findViewById(R.id.bleUpload));
        Screens.click(album.confirmDialog.findViewById(R.id.dialog_confirm_sure));
        Cloud.await(() -> "No network".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(album.progressDialog.isShowing());
        // Neither a partial Morning.mp3 in cloudMusic nor a new file on the speaker may be left,
        // so the speaker's list is still only Welcome.mp3.
        assertFalse(new File(cloudMusic, "Morning.mp3").exists());
        assertEquals(List.of("Welcome.mp3"), speaker.files());
        dropping.stop(0);
    }
}
