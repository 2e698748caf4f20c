/*
 * Runs the shared CloudRequestManager singleton against the CloudServer from Cloud.server() and
 * checks the answer each request hands its callback. A Heard records that answer as ok, a data
 * object, a count or an error code. Its await also waits until the request has left the manager's
 * callback slots. Registration and code logins read the SMS code back from the server after
 * sendSmsCode. Some tests change state first, such as a user's level or the base URL.
 */
package app.audio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garveria.cziaudio.bean.CZIError;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.Content;
import com.garveria.cziaudio.bean.LibraryInfo;
import com.garveria.cziaudio.bean.MusicInfo;
import com.garveria.cziaudio.bean.ResultList;
import com.garveria.cziaudio.bean.UrlData;
import com.garveria.cziaudio.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.cloud.CloudServer;
import testing.Cloud;

@RunWith(RobolectricTestRunner.class)
public class CloudRequestManagerTest {

    private CloudServer server;
    private final CloudRequestManager manager = CloudRequestManager.getInstance();

    @Before
    public void setUp() {
        server = Cloud.server();
    }

    /** What one request reported: "ok", an error code, or a data object. */
    private static class Heard implements CloudRequestManager.AuthCallback, CloudRequestManager.DataCallback,
            CloudRequestManager.CountCallback {
        /**
         * Stays null until a callback runs; afterwards it holds the String ok, an Integer count or
         * error code, or the reply object.
         */
        Object value;

        @Override
        public void onSuccess() {
            value = "ok";
        }

        @Override
        public void onSuccess(Object obj) {
            value = obj;
        }

        @Override
        public void onSuccess(int count) {
            value = count;
        }

        @Override
        public void onError(CZIError error) {
            value = error.getValue();
        }

        /**
         * The answer, once the request has also ended: its end clears the shared slot, and would
         * otherwise clear the listener of the next request.
         */
        Object await() {
            CloudRequestManager manager = CloudRequestManager.getInstance();
            Cloud.await(() -> value != null && manager.authCallback != this && manager.dataCallback != this
                    && manager.countCallback != this);
            return value;
        }
    }

    /**
     * Registering needs a code the server sent, so one is requested first and read back from the
     * server.
     */
    private String register(String phone, String password) {
        Heard sent = new Heard();
        manager.sendSmsCode(phone, sent);
        sent.await();
        User user = new User();
        user.setUserName(phone);
        user.setPassword(password);
        user.setCode(server.smsCode(phone));
        Heard registered = new Heard();
        manager.register(user, registered);
        // String.valueOf turns success into ok and an error into its code as text, such as 118.
        return String.valueOf(registered.await());
    }

    @Test
    public void registerThenLogIn() {
        assertEquals("ok", register("13800000001", "secret1"));
        Heard login = new Heard();
        manager.login("13800000001", "secret1", login);
        assertEquals("ok", login.await());
        assertNull(manager.authCallback);
    }

    @Test
    public void registeringATakenNumberOrWithAWrongCodeIsRefused() {
        assertEquals("ok", register("13800000002", "secret1"));
        // A second registration of a taken number is refused with 118, and a wrong code is refused
        // with 105.
        assertEquals("118", register("13800000002", "secret2"));
        Heard sent = new Heard();
        manager.sendSmsCode("13800000003", sent);
        sent.await();
        User user = new User();
        user.setUserName("13800000003");
        user.setPassword("secret1");
        user.setCode("wrong");
        Heard registered = new Heard();
        manager.register(user, registered);
        assertEquals(105, registered.await());
    }

    @Test
    public void aWrongPasswordReachesTheErrorCallbackWithTheLoginErrorCode() {
        register("13800000004", "secret1");
        Heard login = new Heard();
        manager.login("13800000004", "nope", login);
        assertEquals(10000, login.await());
    }

    @Test
    public void phoneCodeLoginAndPasswordResetUseTheCodeTheServerSent() {
        register("13800000005", "secret1");
        Heard sent = new Heard();
        manager.sendSmsCode("13800000005", sent);
        sent.await();
        Heard phoneLogin = new Heard();
        manager.phoneLogin("13800000005", server.smsCode("13800000005"), phoneLogin);
        assertEquals("ok", phoneLogin.await());

        Heard unregistered = new Heard();
        // A number that was never registered gets 10004 from the phone-code login.
        manager.phoneLogin("13800000099", "123456", unregistered);
        assertEquals(10004, unregistered.await());

        Heard sentAgain = new Heard();
        // A fresh code is requested because a used one is gone from the server; the slot test
        // relies on smsCode returning null after a login.
        manager.sendSmsCode("13800000005", sentAgain);
        sentAgain.await();
        Heard reset = new Heard();
        manager.resetPassword("13800000005", server.smsCode("13800000005"), "newpass", "newpass", reset);
        assertEquals("ok", reset.await());
        Heard login = new Heard();
        manager.login("13800000005", "newpass", login);
        assertEquals("ok", login.await());
    }

    /** Waits without running the main looper, so the replies that arrive stay queued on it. */
    private static void holdingTheLooperUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls every 5 ms for at most 10 seconds and fails with timed out after that; it never
        // idles the main looper.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    @Test
    public void aPhoneLoginReplyAfterAnotherRequestClearedTheSlotReachesNobody() throws InterruptedException {
        register("13800000010", "secret1");
        Heard sent = new Heard();
        manager.sendSmsCode("13800000010", sent);
        sent.await();
        // Errors reported through Cloud.rxErrors are collected, so the test can show that the late
        // reply raised none.
        List<Throwable> errors = Cloud.rxErrors();
        manager.checkLogin("13800000010", "secret1", new Heard());
        // Waits until the check's reply is queued on the main looper but has not yet run.
        holdingTheLooperUntil(() -> !shadowOf(Looper.getMainLooper()).isIdle());
        manager.phoneLogin("13800000010", server.smsCode("13800000010"), new Heard());
        // The server drops the code once the phone login uses it, so a null code means that
        // request has been served. The sleep gives its reply time to be queued behind the first.
        holdingTheLooperUntil(() -> server.smsCode("13800000010") == null);
        Thread.sleep(300);
        // The check's reply runs first and clears the slot; then the phone login's reply comes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), errors);
        assertNull(manager.authCallback);
    }

    @Test
    public void smsCodesAreRateLimitedAndNeedAValidNumber() {
        List<Object> answers = new ArrayList<>();
        // One request more than the server allows per minute: the first gets a code and the last
        // is refused with 10004.
        for (int i = 0; i < CloudServer.CODES_PER_MINUTE + 1; i++) {
            Heard sent = new Heard();
            manager.sendSmsCode("13800000006", sent);
            Object answer = sent.await();
            // Success values are folded into sent, so only error codes stay numbers.
            answers.add(answer instanceof Integer ? answer : "sent");
        }
        assertEquals("sent", answers.get(0));
        assertEquals(10004, answers.get(answers.size() - 1));
        Heard illegal = new Heard();
        // A two-digit number is refused with the same 10004.
        manager.sendSmsCode("12", illegal);
        assertEquals(10004, illegal.await());
    }

    @Test
    public void fetchCountReturnsTheUserLevel() {
        register("13800000007", "secret1");
        // The level set on the server comes back as the count.
        server.setLevel("13800000007", 3);
        Heard count = new Heard();
        manager.fetchCount("13800000007", count);
        assertEquals(3, count.await());
    }

    @Test
    public void anUnreachableServerGivesTheNetworkErrorCode() {
        String url = Constant.URL;
        // Nothing is expected to listen on port 1 of the loopback address, so the request fails
        // with the network code 10001. The finally puts the shared static URL back for later
        // tests.
        Constant.URL = "http://127.0.0.1:1/";
        try {
            Heard login = new Heard();
            manager.login("13800000008", "secret1", login);
            assertEquals(10001, login.await());
        } finally {
            Constant.URL = url;
        }
    }

    @Test
    public void careStateAndCareItemOfActivatedAndUnknownSerialNumbers() {
        Heard active = new Heard();
        // The stub answers 1 for this serial, 2 for the next and 0 for one it does not know.
        manager.fetchCareState("MP10E00000099", active);
        assertEquals(1, active.await());
        Heard expired = new Heard();
        manager.fetchCareState("MP10E00000098", expired);
        assertEquals(2, expired.await());
        Heard unknown = new Heard();
        manager.fetchCareState("UNKNOWN", unknown);
        assertEquals(0, unknown.await());

        Heard item = new Heard();
        manager.fetchCareItem("MP10E00000099", item);
        assertEquals("ok", item.await());
        Heard noItem = new Heard();
        // An unknown serial has no care item and gets 105.
        manager.fetchCareItem("UNKNOWN", noItem);
        assertEquals(105, noItem.await());
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> items(Object answer) {
        // Unwraps a ResultList reply to its item list; if answer is an error code, the cast throws
        // and the test fails.
        return ((ResultList<T>) answer).getData().getList();
    }

    @Test
    public void libraryFetchesReturnTheDataFilesItems() {
        Heard textUrls = new Heard();
        manager.fetchTextUrls(textUrls);
        List<UrlData> covers = items(textUrls.await());
        // The stub serves four cover entries, whose URLs start with its own address.
        assertEquals(4, covers.size());
        assertEquals("Greetings", covers.get(0).getTitle());
        assertTrue(covers.get(0).getCover_url().startsWith(server.url()));

        Heard texts = new Heard();
        manager.fetchTextContent("Safety notices", texts);
        List<Content> contents = items(texts.await());
        assertEquals("Caution, the floor is wet.", contents.get(1).getContent());
        assertEquals("Eve", contents.get(1).getSubmitter());

        Heard libraries = new Heard();
        manager.fetchLibraryInfo("en-US", libraries);
        List<LibraryInfo> infos = items(libraries.await());
        assertEquals(3, infos.size());
        assertEquals(3, infos.get(0).getContent().size());

        Heard voiceUrls = new Heard();
        manager.fetchVoiceUrls(voiceUrls);
        // The explicit type argument is needed because the call is chained, which leaves no target
        // type to infer T from.
        assertEquals("Calm tones", this.<UrlData>items(voiceUrls.await()).get(0).getTitle());

        Heard music = new Heard();
        manager.fetchMusicInfo("en-US", music);
        List<MusicInfo> albums = items(music.await());
        assertEquals("Evening.mp3", albums.get(0).getSongs().get(1).getName());
        // A download URL is the server address plus voiceLibInfo/ and the file name.
        assertEquals(server.url() + "voiceLibInfo/Evening.mp3", albums.get(0).getSongs().get(1).getDownload_url());
    }
}
