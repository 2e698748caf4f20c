/*
 * Drives the account screens against the CloudServer from Cloud.server(): registration, password
 * and SMS-code login, password reset, the user screen, cancellation, settings, suggestions and
 * collect. Each test types into EditTexts and clicks views via Screens. It then checks toasts,
 * dialogs, the "userConf" preferences, Constant.userLevel and what the server recorded. setUp
 * gives each test its own server and calls Fresh.start(). register() needs getCode(), and logIn()
 * only clicks, so callers wait on the "login" preference themselves. Server answers are awaited
 * with Cloud.await instead of being asserted right after a click.
 */
package com.garveria.cziaudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garveria.audio.R;
import com.garveria.cziaudio.MainActivity;
import com.garveria.cziaudio.activity.AboutActivity;
import com.garveria.cziaudio.activity.CodeLoginActivity;
import com.garveria.cziaudio.activity.CollectActivity;
import com.garveria.cziaudio.activity.GuideActivity;
import com.garveria.cziaudio.activity.LoginActivity;
import com.garveria.cziaudio.activity.LogoutUserActivity;
import com.garveria.cziaudio.activity.RegisterActivity;
import com.garveria.cziaudio.activity.ResetPswActivity;
import com.garveria.cziaudio.activity.SettingActivity;
import com.garveria.cziaudio.activity.SuggestionActivity;
import com.garveria.cziaudio.activity.UserActivity;
import com.garveria.cziaudio.activity.WebActivity;
import com.garveria.cziaudio.bean.Constant;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.cloud.CloudServer;
import testing.Cloud;
import testing.Fresh;
import testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Its smsCode, setLevel and suggestions members let tests read or change what the app's
     * requests see.
     */
    private CloudServer server;

    @Before
    public void setUp() {
        server = Cloud.server();
        Fresh.start();
    }

    /**
     * setText fires the field's text watchers just as typing does; the get-code button's enabled
     * state depends on this.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * "userConf" is the preferences file in which the tests find login, userLevel and username
     * after a login.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userConf", Context.MODE_PRIVATE);
    }

    /**
     * Asks the screen for a code and types the one the server kept, once the screen has taken the
     * server's answer: a toast of that answer would otherwise come after the one a test waits for.
     */
    private void getCode(Activity activity, String phone) {
        Screens.click(activity, R.id.getCodeTv);
        Cloud.await(() -> text(activity, R.id.getCodeTv).startsWith("Resend in "));
        // Uses the code the server kept for this phone, so no test depends on a fixed code.
        type(activity, R.id.codeEt, server.smsCode(phone));
    }

    private void register(String phone, String password) {
        // Registration always ends with LoginActivity started next, so callers build their
        // following screen themselves.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.phone, phone);
        getCode(register, phone);
        type(register, R.id.password, password);
        Screens.click(register, R.id.register_iv);
        // The success toast is the only sign the registration finished before the next screen is
        // checked.
        Cloud.await(() -> "Registered".equals(ShadowToast.getTextOfLatestToast()));
        Screens.startNext(register, LoginActivity.class);
    }

    /**
     * Ticks the agreement checkbox, because without it the login is refused with a toast. Returns
     * at once without waiting for the answer.
     */
    private LoginActivity logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone, phone);
        type(login, R.id.password, password);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        Screens.click(login, R.id.login_iv);
        return login;
    }

    @Test
    public void registerWithASmsCodeThenATakenNumberIsRefused() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A three-digit number leaves the get-code button disabled; the full eleven-digit number
        // then enables it.
        type(register, R.id.phone, "139");
        assertFalse(register.findViewById(R.id.getCodeTv).isEnabled());
        type(register, R.id.phone, "13900000001");
        getCode(register, "13900000001");
        Cloud.await(() -> text(register, R.id.getCodeTv).startsWith("Resend in "));
        type(register, R.id.password, "12345");
        // Five characters are refused on the screen itself, so this toast is asserted right away
        // without waiting.
        Screens.click(register, R.id.register_iv);
        assertEquals("The password needs at least 6 characters", ShadowToast.getTextOfLatestToast());
        type(register, R.id.password, "secret1");
        Screens.click(register, R.id.register_iv);
        Cloud.await(() -> "Registered".equals(ShadowToast.getTextOfLatestToast()));
        Screens.startNext(register, LoginActivity.class);
        assertTrue(register.isFinishing());

        // The number is already registered. The code "000000" was never requested for this screen,
        // and the test expects the server's refusal with code 118 in the toast.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.phone, "13900000001");
        type(again, R.id.codeEt, "000000");
        type(again, R.id.password, "secret2");
        Screens.click(again, R.id.register_iv);
        Cloud.await(() -> "Registration failed: 118".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logInWithAPasswordStoresTheLoginAndLevel() {
        register("13900000002", "secret1");
        // The level is set before login, so the login answer carries level 4.
        server.setLevel("13900000002", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This same main screen stays open, and after the login its lightImageView must become
        // visible without being rebuilt.
        assertEquals(View.GONE, main.lightImageView.getVisibility());

        LoginActivity unticked = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(unticked, R.id.phone, "13900000002");
        type(unticked, R.id.password, "secret1");
        // The agreement checkbox is left unticked here, so the screen refuses before sending
        // anything.
        Screens.click(unticked, R.id.login_iv);
        assertEquals("Please agree to the user agreement and privacy policy first", ShadowToast.getTextOfLatestToast());

        logIn("13900000002", "wrong");
        // A wrong password gets the server's refusal as a toast, and the login preference stays
        // unset.
        Cloud.await(() -> "Wrong phone number or password".equals(ShadowToast.getTextOfLatestToast()));

        LoginActivity login = logIn("13900000002", "secret1");
        Cloud.await(() -> prefs().getBoolean("login", false));
        // The level from the server must reach both the preferences and the static
        // Constant.userLevel.
        assertEquals(4, prefs().getInt("userLevel", 0));
        assertEquals("13900000002", prefs().getString("username", ""));
        assertEquals(4, Constant.userLevel);
        Screens.startNext(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(View.VISIBLE, main.lightImageView.getVisibility());
        // After login the care URL must equal the one given by the garveria.care.test.url system
        // property.
        assertEquals(System.getProperty("garveria.care.test.url"), Constant.CARE_URL);
    }

    @Test
    public void aLoginAnsweredAfterTheScreenClosedIsStillStored() {
        register("13900000008", "secret1");
        // Collects errors that reach Cloud.rxErrors(). The test ends by requiring the list to be
        // empty, so a late answer must not fail on the destroyed screen.
        List<Throwable> errors = Cloud.rxErrors();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        type(login, R.id.phone, "13900000008");
        type(login, R.id.password, "secret1");
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        // The click and the full teardown happen inside one block synchronized on the server
        // object. The screen is therefore destroyed before that lock is released, yet the login
        // must still be stored.
        synchronized (server) {
            Screens.click(login, R.id.login_iv);
            controller.pause().stop().destroy();
        }
        Cloud.await(() -> prefs().getBoolean("login", false));
        assertEquals("13900000008", prefs().getString("username", ""));
        assertEquals(List.of(), errors);
    }

    @Test
    public void logInWithAnSmsCode() {
        register("13900000003", "secret1");
        CodeLoginActivity login = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        type(login, R.id.phone, "13900000003");
        getCode(login, "13900000003");
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        Screens.click(login, R.id.login_iv);
        Cloud.await(() -> prefs().getBoolean("login", false));
        Screens.startNext(login, MainActivity.class);

        // An unregistered number with a made-up code is expected to get the server's "unRegister"
        // toast.
        CodeLoginActivity unknown = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        type(unknown, R.id.phone, "13900000099");
        type(unknown, R.id.codeEt, "123456");
        ((CheckBox) unknown.findViewById(R.id.checkbox)).setChecked(true);
        Screens.click(unknown, R.id.login_iv);
        Cloud.await(() -> "unRegister".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resetThePasswordThenLogInWithTheNewOne() {
        register("13900000004", "secret1");
        ResetPswActivity reset = Robolectric.buildActivity(ResetPswActivity.class).setup().get();
        type(reset, R.id.phone, "13900000004");
        getCode(reset, "13900000004");
        type(reset, R.id.password, "newpass");
        type(reset, R.id.passwordAgain, "newpass");
        // Both password fields match, so the reset request is sent.
        Screens.click(reset, R.id.reset_iv);
        Cloud.await(() -> "The password was reset".equals(ShadowToast.getTextOfLatestToast()));
        // LoginActivity is only expected after this 600 ms pause that follows the success toast.
        Screens.idle(600);
        Screens.startNext(reset, LoginActivity.class);

        logIn("13900000004", "newpass");
        Cloud.await(() -> prefs().getBoolean("login", false));
    }

    @Test
    public void theUserScreenMasksThePhoneAndLogsOut() {
        register("13900000005", "secret1");
        logIn("13900000005", "secret1");
        Cloud.await(() -> prefs().getBoolean("login", false));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A logged-in user hides the login prompt. The same settings screen shows it again after
        // logout.
        assertEquals(View.GONE, settings.loginState.getVisibility());
        Screens.click(settings, R.id.userManager);
        UserActivity user = Screens.startNext(settings, UserActivity.class);
        // The phone is shown with its middle four digits masked: "13900000005" becomes
        // "139****0005".
        assertEquals("139****0005", text(user, R.id.userTv));

        Screens.click(user, R.id.logout);
        // Confirming the logout dialog clears the login and resets the level to 0, both in the
        // preferences and in Constant.userLevel.
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure));
        assertFalse(prefs().getBoolean("login", true));
        assertEquals(0, prefs().getInt("userLevel", -1));
        assertEquals(0, Constant.userLevel);
        assertEquals(View.VISIBLE, settings.loginState.getVisibility());
        Screens.startNext(user, SettingActivity.class);
    }

    @Test
    public void cancellingTheAccountRefusesTheNumberAfterwards() {
        register("13900000006", "secret1");
        logIn("13900000006", "secret1");
        Cloud.await(() -> prefs().getBoolean("login", false));
        // Cancelling leaves the number refused: a new registration with a valid code is expected
        // to fail with code 107.
        cancelAccount("13900000006");

        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.phone, "13900000006");
        getCode(again, "13900000006");
        type(again, R.id.password, "secret1");
        Screens.click(again, R.id.register_iv);
        Cloud.await(() -> "Registration failed: 107".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cancellingTheAccountClearsTheUserLevel() {
        register("13900000007", "secret1");
        server.setLevel("13900000007", 4);
        logIn("13900000007", "secret1");
        Cloud.await(() -> prefs().getBoolean("login", false));
        // The main screen opened after cancelling must show no level mark, and the stored level
        // must be 0.
        MainActivity main = cancelAccount("13900000007");
        assertEquals(View.GONE, main.lightImageView.getVisibility());
        assertEquals(0, prefs().getInt("userLevel", -1));
        assertEquals(0, Constant.userLevel);
    }

    /** Cancels the logged-in account from the user screen, and opens the main screen it starts. */
    private MainActivity cancelAccount(String phone) {
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        Screens.click(user, R.id.logoutTv);
        WebActivity page = Screens.startNext(user, WebActivity.class);
        // The agreement page's button is shown but disabled at first. It becomes enabled only
        // after 6.5 s of idling, and only then can it be clicked.
        View read = page.findViewById(R.id.btn);
        assertEquals(View.VISIBLE, read.getVisibility());
        assertFalse(read.isEnabled());
        Screens.idle(6500);
        assertTrue(read.isEnabled());
        Screens.click(read);
        LogoutUserActivity logout = Screens.startNext(page, LogoutUserActivity.class);
        // substring(7) keeps the last four digits: "13900000006" gives "0006".
        assertEquals("A code will be sent to 139****" + phone.substring(7), text(logout, R.id.phoneTips));
        getCode(logout, phone);
        Screens.click(logout, R.id.logoff_iv);
        // Waits for the confirmation dialog that has a sure button, because other dialogs may be
        // showing first.
        Cloud.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.sure) != null);
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.sure));
        // The cancellation must end the login before the main screen is started.
        assertFalse(prefs().getBoolean("login", true));
        return Screens.startNext(logout, MainActivity.class);
    }

    @Test
    public void eachSettingsRowOpensItsScreen() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With no login, the login prompt shows and the device and general sections stay hidden.
        assertEquals(View.VISIBLE, settings.loginState.getVisibility());
        assertEquals(View.GONE, settings.deviceDetailsLy.getVisibility());
        assertEquals(View.GONE, settings.generalLy.getVisibility());
        // When nobody is logged in, the user row leads to LoginActivity instead of UserActivity.
        Screens.click(settings, R.id.userManager);
        Screens.startNext(settings, LoginActivity.class);
        Screens.click(settings, R.id.academyLy);
        Screens.startNext(settings, GuideActivity.class);
        Screens.click(settings, R.id.suggestLy);
        Screens.startNext(settings, SuggestionActivity.class);
        Screens.click(settings, R.id.collectLy);
        Screens.startNext(settings, CollectActivity.class);
        Screens.click(settings, R.id.aboutLy);
        AboutActivity about = Screens.startNext(settings, AboutActivity.class);
        assertEquals("Version 1.0", text(about, R.id.versionTv));
    }

    @Test
    public void aSuggestionIsStoredAndAShortOneRefused() {
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        // The type check comes first, so submitting with nothing chosen is refused before the text
        // is looked at.
        Screens.click(suggestion, R.id.submit);
        assertEquals("Please choose a type", ShadowToast.getTextOfLatestToast());
        Screens.click(suggestion, R.id.recordBtn);
        type(suggestion, R.id.contactEt, "ann@shop.example");
        // "Too short" has 9 characters, so it is refused as not more than 10.
        type(suggestion, R.id.input, "Too short");
        Screens.click(suggestion, R.id.submit);
        assertEquals("Please write more than 10 characters", ShadowToast.getTextOfLatestToast());
        // Taking the count before submitting lets the test find exactly this submission.
        int stored = server.suggestions.size();

        type(suggestion, R.id.input, "Recording stops after a minute.");
        Screens.click(suggestion, R.id.submit);
        Cloud.await(() -> server.suggestions.size() == stored + 1);
        // Picking recordBtn is expected to send type 2.
        assertEquals(2, server.suggestions.get(stored).get("type").getAsInt());
        Cloud.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Submitted", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void aSuggestionAnsweredAfterTheScreenClosedShowsNothing() {
        ActivityController<SuggestionActivity> controller = Robolectric.buildActivity(SuggestionActivity.class).setup();
        SuggestionActivity suggestion = controller.get();
        Screens.click(suggestion, R.id.recordBtn);
        type(suggestion, R.id.contactEt, "bo@shop.example");
        type(suggestion, R.id.input, "The volume resets after a restart.");
        int stored = server.suggestions.size();
        // Holding the server's lock while clicking and destroying makes the screen gone before
        // that lock is released. Half a second later no dialog may have been created on it.
        synchronized (server) {
            Screens.click(suggestion, R.id.submit);
            controller.pause().stop().destroy();
        }
        Cloud.await(() -> server.suggestions.size() == stored + 1);
        Cloud.pass(500);
        assertNull(suggestion.dialog);
    }

    @Test
    public void collectWithoutTypesOrWithoutANetworkHidesTheLoadingView() {
        // CARE_URL is static and shared by other tests, so it is saved and restored in finally.
        String careUrl = Constant.CARE_URL;
        // A server answering every request with an empty type list, to check that the loading view
        // still hides.
        HttpServer noTypes = Cloud.answering(200, "{\"code\":1,\"msg\":\"ok\",\"data\":{\"list\":[]}}");
        List<Throwable> errors = Cloud.rxErrors();
        try {
            Constant.CARE_URL = Cloud.url(noTypes);
            CollectActivity empty = Robolectric.buildActivity(CollectActivity.class).setup().get();
            Cloud.await(() -> empty.loadingLayout.getVisibility() == View.GONE);
            assertEquals(List.of(), errors);
            assertTrue(empty.typeList.isEmpty());

            // Port 1 on the local host is expected to refuse connections, which must end in a "No
            // network" toast and a hidden loading view.
            Constant.CARE_URL = "http://127.0.0.1:1/";
            CollectActivity offline = Robolectric.buildActivity(CollectActivity.class).setup().get();
            Cloud.await(() -> "No network".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, offline.loadingLayout.getVisibility());
        } finally {
            Constant.CARE_URL = careUrl;
            noTypes.stop(0);
        }
    }

    @Test
    public void collectListsTheTextTypesAndIsNotSupportedYet() {
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // The default server is expected to give four text types.
        Cloud.await(() -> collect.typeList.size() == 4);
        Screens.click(collect, R.id.typeTv);
        RecyclerView types = collect.typeDialog.findViewById(R.id.recycleView);
        // The third row is expected to select "Education".
        Screens.click(Screens.row(types, 2).findViewById(R.id.typeLy));
        Screens.click(collect.typeDialog.findViewById(R.id.sure));
        assertEquals("Education", text(collect, R.id.typeTv));
        type(collect, R.id.input, "A new greeting");
        Screens.click(collect, R.id.submit);
        // Submitting only shows a "Not supported yet" dialog.
        assertEquals("Not supported yet", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertNotNull(collect);
    }
}
