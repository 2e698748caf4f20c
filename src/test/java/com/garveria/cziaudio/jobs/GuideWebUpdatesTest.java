/*
 * Tests the guide screen's tutorial, case and manual tabs, pages shown in WebActivity, the links
 * in the login screen and the privacy dialog, and the in-app APK update dialog. setUp keeps the
 * Cloud server, whose url builds expected video and page addresses and whose apks list feeds the
 * update dialog, and resets state with Fresh.start. request builds WebResourceRequest objects
 * through a dynamic proxy, so WebViewClient error callbacks can be called directly. update
 * configures and shows an UpdateDialog from one APK record. One test points Constant.CARE_URL at a
 * failing server and restores it in finally.
 */
package com.garveria.cziaudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garveria.audio.R;
import com.garveria.cziaudio.activity.GuideActivity;
import com.garveria.cziaudio.activity.LoginActivity;
import com.garveria.cziaudio.activity.WebActivity;
import com.garveria.cziaudio.bean.Constant;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.zhangqie.zqvideolibrary.ZQVideoPlayer;
import com.zhangqie.zqvideolibrary.ZQVideoPlayerStandard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;

import app.dialog.PrivacyDialog;
import app.dialog.UpdateDialog;
import app.ui.fragment.ManualFragment;
import app.ui.fragment.TeachFragment;
import app.ui.fragment.VideoListFragment;
import stubs.cloud.CloudServer;
import testing.Cloud;
import testing.Fresh;
import testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class GuideWebUpdatesTest {

    /**
     * Used to build the exact video and page URLs the screens are expected to load, and to read
     * the APK records.
     */
    private CloudServer server;

    @Before
    public void setUp() {
        server = Cloud.server();
        Fresh.start();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theGuideListsTheTutorialsAndItsOtherTabsWork() {
        // The tab strip is hidden on open and the first fragment is TeachFragment, whose list must
        // load two tutorials. The video url in row 1 is the server url followed by
        // file/video/tts.mp4.
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity guide = controller.get();
        assertEquals(View.GONE, guide.tab.getVisibility());
        TeachFragment teach = (TeachFragment) guide.currentFragment;
        Cloud.await(() -> teach.recyclerView.getAdapter() != null && teach.recyclerView.getAdapter().getItemCount() == 2);
        View row = Screens.row(teach.recyclerView, 1);
        assertEquals("MP10E", text(row, R.id.modelTv));
        assertEquals("Sending text to speech", text(row, R.id.titleTv));
        ZQVideoPlayerStandard player = row.findViewById(R.id.videoPlayer);
        assertEquals(server.url() + "file/video/tts.mp4", player.url);
        Cloud.await(() -> player.thumbImageView.getDrawable() != null);

        // Starting playback and then pausing the activity must stop the player and clear the
        // shared ZQVideoPlayer.current.
        Screens.click(player.startButton);
        assertTrue(player.playing);
        controller.pause();
        assertFalse(player.playing);
        assertNull(ZQVideoPlayer.current);

        // Tabs 1 and 2 bring in VideoListFragment with one case and then a visible ManualFragment,
        // and each idle lets the switch finish first.
        guide.tab.getTabAt(1).select();
        Screens.idle(100);
        VideoListFragment cases = (VideoListFragment) guide.currentFragment;
        Cloud.await(() -> cases.recyclerView.getAdapter() != null && cases.recyclerView.getAdapter().getItemCount() == 1);
        assertEquals("The light in a shop", text(Screens.row(cases.recyclerView, 0), R.id.titleTv));
        guide.tab.getTabAt(2).select();
        Screens.idle(100);
        assertTrue(guide.currentFragment instanceof ManualFragment);
        assertTrue(guide.currentFragment.isVisible());

        // Back on the guide finishes the activity instead of stepping back through the tabs.
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void videosAnsweredAfterTheGuideClosedReachNothing() {
        String careUrl = Constant.CARE_URL;
        HttpServer failing = Cloud.answering(500, "{}");
        List<Throwable> errors = Cloud.rxErrors();
        try {
            Constant.CARE_URL = Cloud.url(failing);
            synchronized (failing) {
                ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
                controller.get().tab.getTabAt(1).select();
                Screens.idle(100);
                controller.pause().stop().destroy();
            }
            Cloud.pass(500);
            assertEquals(List.of(), errors);
        } finally {
            Constant.CARE_URL = careUrl;
            failing.stop(0);
        }
    }

    /**
     * Answers only isForMainFrame and getUrl, and every other method returns null, so the code
     * under test may call only these two.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? (Object) mainFrame
                        : method.getName().equals("getUrl") ? Uri.parse(url) : null);
    }

    @Test
    public void theCancellationPageKeepsItsButtonWhenAPartFailsAndIgnoresLinksNoAppOpens() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", server.url() + "cancel.html")
                .putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.cancellation_instructions));
        WebActivity cancel = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        WebViewClient client = shadowOf(cancel.webView).getWebViewClient();
        WebResourceError failed = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "failed";
            }
        };
        client.onReceivedError(cancel.webView, request(server.url() + "logo.png", false), failed);
        assertEquals(View.VISIBLE, cancel.findViewById(R.id.btn).getVisibility());
        client.onReceivedError(cancel.webView, request(server.url() + "cancel.html", true), failed);
        assertEquals(View.GONE, cancel.findViewById(R.id.btn).getVisibility());

        // checkActivities(true) makes startActivity throw when nothing resolves the intent, and
        // shouldOverrideUrlLoading must still return true for an unknown scheme.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(cancel.webView, "unknown-scheme:page"));
    }

    @Test
    public void webPagesShowTheirUrlUnderTheirTitleAndTheLoginLinksOpenThem() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView content = login.findViewById(R.id.content);
        Spanned links = (Spanned) content.getText();
        ClickableSpan[] spans = links.getSpans(0, links.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        spans[0].onClick(content);
        WebActivity terms = Screens.startNext(login, WebActivity.class);
        assertEquals("User agreement", terms.getTitle().toString());
        assertNotNull(shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.GONE, terms.findViewById(R.id.btn).getVisibility());
        spans[1].onClick(content);
        WebActivity policy = Screens.startNext(login, WebActivity.class);
        assertEquals("Privacy policy", policy.getTitle().toString());

        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", server.url() + "help.html").putExtra("title", "Help");
        WebActivity help = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals("Help", help.getTitle().toString());
        assertEquals(server.url() + "help.html", shadowOf(help.webView).getLastLoadedUrl());
    }

    /**
     * Prefixes the version name with "Version ", passes the record's apkName as both of
     * setApkPaths' arguments, and shows the dialog on host.
     */
    private UpdateDialog update(Activity host, JsonObject apk) {
        UpdateDialog dialog = new UpdateDialog(host);
        dialog.setVersion("Version " + apk.get("versionName").getAsString());
        dialog.setMessage(apk.get("updateInfo").getAsString());
        dialog.setApkPaths(apk.get("apkName").getAsString(), apk.get("apkName").getAsString());
        dialog.show();
        return dialog;
    }

    @Test
    public void anApkUpdateOfThisAppIsDownloadedAndHandedToTheInstaller() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JsonObject apk = server.apks().get(0);
        UpdateDialog dialog = update(host, apk);
        Screens.click(dialog.updateTv);
        assertEquals("Please allow storage access", ShadowToast.getTextOfLatestToast());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(host).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.click(dialog.updateTv);
        File downloaded = new File(Environment.getExternalStorageDirectory(), "cziAudio/apk/" + apk.get("apkName").getAsString());
        // peekNextStartedActivity waits without removing the intent, so getNextStartedActivity
        // below still returns the install intent.
        Cloud.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent install = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(downloaded.exists());
        assertTrue(dialog.updateTv.getText().toString().startsWith("Updating "));
    }

    @Test
    public void anApkOfAnotherAppIsDeletedAndNotInstalled() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JsonObject apk = server.apks().get(1);
        UpdateDialog dialog = update(host, apk);
        Screens.click(dialog.updateTv);
        Cloud.await(() -> !dialog.isShowing());
        Screens.idle(300);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "cziAudio/apk/" + apk.get("apkName").getAsString()).exists());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void thePrivacyDialogLinksTheTermsAndCannotBeCancelled() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyDialog dialog = new PrivacyDialog(host);
        // A two-slot array lets the listener lambdas record their calls, since a captured local
        // variable could not be reassigned.
        boolean[] heard = new boolean[2];
        dialog.setOnAgreeListener(() -> heard[0] = true);
        dialog.setOnDisagreeListener(() -> heard[1] = true);
        dialog.show();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        Spanned links = (Spanned) dialog.contentTv.getText();
        ClickableSpan[] spans = links.getSpans(0, links.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        assertEquals("Terms,", links.subSequence(links.getSpanStart(spans[0]), links.getSpanEnd(spans[0])).toString());
        spans[0].onClick(dialog.contentTv);
        assertEquals("User agreement", shadowOf(host).getNextStartedActivity().getStringExtra("title"));
        spans[1].onClick(dialog.contentTv);
        assertEquals("Privacy policy", shadowOf(host).getNextStartedActivity().getStringExtra("title"));

        Screens.click(dialog.agreeTv);
        Screens.click(dialog.disagreeTv);
        assertTrue(heard[0] && heard[1]);
    }
}
