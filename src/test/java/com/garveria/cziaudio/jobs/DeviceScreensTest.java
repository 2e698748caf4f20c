/*
 * Tests the device screens reached from the main screen's settings and from the device list:
 * speaker details, warranty, firmware upgrade, activation, the power-on broadcast switch, clearing
 * the activation time by user level, and the light and microphone screens. setUp starts the Cloud
 * server, resets state with Fresh.start and grants the storage permissions that firmware downloads
 * need. The helper speaker attaches a speaker at the fixed SPEAKER address. The helper settings
 * opens SettingActivity from a new MainActivity, destroying any earlier one held in mainScreen.
 * openFromDeviceList opens the light and microphone screens by tapping the first row of
 * ConnectActivity's list.
 */
package com.garveria.cziaudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.garveria.audio.R;
import com.garveria.cziaudio.MainActivity;
import com.garveria.cziaudio.activity.ActivateActivity;
import com.garveria.cziaudio.activity.ConnectActivity;
import com.garveria.cziaudio.activity.GeneralActivity;
import com.garveria.cziaudio.activity.InfoActivity;
import com.garveria.cziaudio.activity.LightActivity;
import com.garveria.cziaudio.activity.MicActivity;
import com.garveria.cziaudio.activity.SettingActivity;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.MessageEvent;
import com.garveria.cziaudio.fragment.MainFragment;
import com.garveria.cziaudio.view.HDCircleProgressView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.dialog.UpdateDialog2;
import stubs.device.Light;
import stubs.device.Microphone;
import stubs.device.Speaker;
import testing.Cloud;
import testing.Devices;
import testing.Fresh;
import testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    /**
     * Every speaker attached through speaker() uses this address, and Screens.connect uses it as
     * well, so the two must agree.
     */
    private static final String SPEAKER = "00:11:22:33:44:01";

    @Before
    public void setUp() {
        Cloud.server();
        Fresh.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Builds a speaker holding Welcome.mp3, with an activation timestamp and the given firmware
     * version. Its advertised name is MP10E- followed by the serial from index 5 on; for example,
     * MP10E00000099 is advertised as MP10E-00000099. The activation test overrides the timestamp
     * with "0".
     */
    private Speaker speaker(String sn, String version) {
        Speaker speaker = new Speaker(sn, "Welcome.mp3");
        speaker.activationTimestamp = "1700000000";
        speaker.softwareVersion = version;
        Devices.attach(speaker, "MP10E-" + sn.substring(5), SPEAKER);
        return speaker;
    }

    /**
     * Kept across settings calls within one test, so the previous main screen can be destroyed
     * before a new one is built.
     */
    private ActivityController<MainActivity> mainScreen;

    /**
     * Opens settings from a new main screen. The earlier one closes first: two would both take the
     * connect event, and Robolectric hands both links the one socket.
     */
    private SettingActivity settings(boolean connect) {
        if (mainScreen != null) {
            mainScreen.pause().stop().destroy();
        }
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = mainScreen.get();
        MainFragment main = (MainFragment) activity.mainFragment;
        // Waits only until urlList has some entries before connecting or clicking, which is enough
        // for the settings button to work.
        Cloud.await(() -> !main.urlList.isEmpty());
        if (connect) {
            Screens.connect(activity, SPEAKER);
        }
        Screens.click(activity, R.id.settingIV);
        // startNext returns the SettingActivity that the settingIV click started.
        return Screens.startNext(activity, SettingActivity.class);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void deviceDetailsShowTheSpeakerTheWarrantyAndUpgradeIt() throws IOException {
        Speaker speaker = speaker("MP10E00000099", "00.00.00.01");
        SettingActivity settings = settings(true);
        assertEquals(View.VISIBLE, settings.deviceDetailsLy.getVisibility());
        Screens.click(settings, R.id.deviceDetails);
        InfoActivity info = Screens.startNext(settings, InfoActivity.class);
        // careState is awaited because it fills in after the server replies. Serial ending 099
        // reads In warranty here, while the serial ending 098 reads Expired in the warranty test.
        Cloud.await(() -> "In warranty".equals(text(info, R.id.careState)));
        assertEquals("MP10E", text(info, R.id.productTv));
        assertEquals("MP10E00000099", text(info, R.id.snTv));
        assertEquals("00.00.00.01", text(info, R.id.versionTv));
        // The expected install date is the activation timestamp in seconds, times 1000, formatted
        // as yyyy-MM-dd in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1700000000L * 1000)), text(info, R.id.timeTv));

        // An unsolicited BLE_REC event is posted before the upgrade starts, and the checks that
        // follow show it does not disturb the upgrade flow.
        MessageEvent stray = new MessageEvent();
        stray.setType(Constant.BLE_REC);
        stray.setHexData(new byte[]{0x24, 0x00, 0x07, 0x20, 0x00, 0x00, 0x23});
        EventBus.getDefault().post(stray);

        // A folder where the download goes makes the copy fail: nothing is uploaded, and the folder
        // is dropped as the partial file would be.
        File image = new File(Environment.getExternalStorageDirectory(), "cziAudio/firmware/mp10e.bin");
        Files.createDirectories(image.toPath());
        Screens.click(info, R.id.checkBtn);
        Cloud.await(() -> info.firmwareDialog.isShowing());
        Screens.click(info.firmwareDialog.findViewById(R.id.updateTv));
        Cloud.await(() -> !info.firmwareDialog.isShowing());
        // The failed copy must end with the No network toast, upgrader set back to null and the
        // speaker's version unchanged.
        assertEquals("No network", ShadowToast.getTextOfLatestToast());
        assertEquals(null, info.upgrader);
        assertEquals("00.00.00.01", speaker.softwareVersion);
        assertFalse(image.exists());

        // The second attempt runs after the directory has been removed, so it completes, raises
        // the version and ends with the Uploaded toast.
        Screens.click(info, R.id.checkBtn);
        Cloud.await(() -> info.firmwareDialog.isShowing());
        Screens.click(info.firmwareDialog.findViewById(R.id.updateTv));
        Cloud.await(() -> "00.00.00.02".equals(speaker.softwareVersion) && !info.firmwareDialog.isShowing());
        assertEquals("Uploaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anActivationAnsweredAfterTheScreenClosedStillActivatesTheSpeaker() {
        Speaker speaker = speaker("MP10E00000003", "00.00.00.02");
        speaker.activationTimestamp = "0";
        // The speaker has timestamp "0", so connecting makes the main fragment show its activation
        // dialog.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment main = (MainFragment) activity.mainFragment;
        Screens.connect(activity, SPEAKER);
        Cloud.await(() -> main.activateDialog != null && main.activateDialog.isShowing());
        Screens.click(main.activateDialog.findViewById(R.id.activate));
        // Robolectric does not launch started activities itself, so ActivateActivity is built from
        // the intent that the activate click requested.
        Intent launch = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<ActivateActivity> controller = Robolectric.buildActivity(ActivateActivity.class, launch).setup();
        ActivateActivity activate = controller.get();
        ((EditText) activate.findViewById(R.id.inputEt)).setText("cy@shop.example");
        Screens.click(activate, R.id.sendCodeTv);
        // The server records a code for each input, and the test waits for that code and types it
        // back.
        Cloud.await(() -> Cloud.server().smsCode("cy@shop.example") != null);
        ((EditText) activate.findViewById(R.id.nameEt)).setText("Cy");
        ((EditText) activate.findViewById(R.id.codeEt)).setText(Cloud.server().smsCode("cy@shop.example"));
        // Holding the server's monitor delays its reply, so the activation request is still
        // pending while the screen is backed out and destroyed.
        synchronized (Cloud.server()) {
            Screens.click(activate, R.id.activate);
            activate.onBackPressed();
            controller.pause().stop().destroy();
        }
        // The speaker must still become activated without the screen. The 300 ms pass gives any
        // late dialog time to appear before the last dialog is checked.
        Cloud.await(() -> speaker.isActivated());
        Cloud.pass(300);
        // The last dialog shown is the closed screen's loading one: no success dialog followed it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theWarrantyStateFollowsTheServersCareRecord() {
        speaker("MP10E00000098", "00.00.00.02");
        SettingActivity settings = settings(true);
        Screens.click(settings, R.id.deviceDetails);
        InfoActivity expired = Screens.startNext(settings, InfoActivity.class);
        Cloud.await(() -> "Expired".equals(text(expired, R.id.careState)));

        Constant.SN = "UNKNOWN";
        expired.loadCareState("UNKNOWN");
        Cloud.await(() -> "N/A".equals(text(expired, R.id.careState)));
    }

    @Test
    public void thePowerOnBroadcastSwitchFollowsTheSpeaker() {
        Speaker speaker = speaker("MP10E00000001", "00.00.00.02");
        SettingActivity settings = settings(true);
        Screens.click(settings, R.id.generalLy);
        GeneralActivity general = Screens.startNext(settings, GeneralActivity.class);
        Switch toggle = general.findViewById(R.id.mSwitch);
        assertFalse(toggle.isChecked());
        Screens.click(toggle);
        Cloud.await(() -> Constant.BROADCAST_OPEN);
        assertTrue(speaker.broadcastOpen);
        assertEquals("Set", ShadowToast.getTextOfLatestToast());

        // The flag is forced on and the link is dropped. A click with no device must leave
        // BROADCAST_OPEN true, so the change is not applied.
        com.garveria.cziaudio.bean.Constant.BROADCAST_OPEN = true;
        app.audio.common.ble.ActivationDialog.getInstance().disconnect(false);
        Screens.click(toggle);
        Screens.idle(500);
        assertTrue(Constant.BROADCAST_OPEN);
    }

    @Test
    public void clearingTheActivationTimeFollowsTheUserLevel() {
        Speaker speaker = speaker("MP10E00000099", "00.00.00.02");
        // settings(false) opens without connecting and before Fresh.level has raised the user
        // level, and clearTime is hidden in this state.
        assertEquals(View.GONE, settings(false).clearTime.getVisibility());

        Fresh.level(3);
        SettingActivity settings = settings(true);
        assertEquals(View.VISIBLE, settings.clearTime.getVisibility());
        Screens.click(settings.clearTime);
        // At level 3, the click on this serial ends in this toast and leaves the speaker
        // activated.
        Cloud.await(() -> "禁止二次清除时间,请联系研发处理!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(speaker.isActivated());

        // userLevel is changed on the live screen, so no new settings screen is needed. At level 4
        // the same click clears the activation.
        Constant.userLevel = 4;
        Screens.click(settings.clearTime);
        Cloud.await(() -> "清除时间成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(speaker.isActivated());

        // With Constant.SN empty, the click only shows a toast. The count from received() shows
        // that no message reached the speaker, even after a 300 ms idle.
        Constant.SN = "";
        int before = speaker.received().size();
        Screens.click(settings.clearTime);
        assertEquals("请连接设备!", ShadowToast.getTextOfLatestToast());
        Screens.idle(300);
        assertEquals(before, speaker.received().size());
    }

    @Test
    public void aLevelThreeUserClearsANewSerialNumbersTime() {
        Speaker speaker = speaker("MP10E00000777", "00.00.00.02");
        Fresh.level(3);
        SettingActivity settings = settings(true);
        Screens.click(settings.clearTime);
        Cloud.await(() -> !speaker.isActivated());
    }

    /**
     * Opens ConnectActivity and idles 1600 ms so its list fills. It then taps row 0 and returns
     * the activity of the given type that the tap started. Each test that calls this attaches
     * exactly one device, so row 0 is that device.
     */
    private <T extends android.app.Activity> T openFromDeviceList(Class<T> type) {
        ConnectActivity list = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        Screens.idle(1600);
        androidx.recyclerview.widget.RecyclerView devices = list.findViewById(R.id.bleRV);
        Screens.click(Screens.row(devices, 0).findViewById(R.id.main));
        return Screens.startNext(list, type);
    }

    @Test
    public void theLightShowsItselfPassesTheGateAndFollowsItsButtons() {
        Light light = new Light("GL1000000001");
        light.softwareVersion = "00.00.00.02";
        Devices.attach(light, "GL10_00000001", "00:11:22:33:44:05");
        // The light is attached without an activation timestamp, so its screen shows the
        // activation gate dialog.
        LightActivity screen = openFromDeviceList(LightActivity.class);
        Cloud.await(() -> "GL1000000001".equals(text(screen, R.id.sn)));
        assertEquals("GL10", text(screen, R.id.deviceName));
        assertEquals("00.00.00.01", text(screen, R.id.hardwareTv));
        assertEquals("00.00.00.02", text(screen, R.id.versionTv));
        // The light has the server's version, so no upgrade is offered.
        Cloud.pass(500);
        android.app.Dialog gate = ShadowDialog.getLatestDialog();
        assertFalse(gate instanceof UpdateDialog2);
        assertTrue(gate.isShowing());

        // The activate click starts an activity for result, and receiveResult hands back RESULT_OK
        // with ok set to true. That alone must activate the light and close the gate.
        Screens.click(gate.findViewById(R.id.activate));
        Intent launch = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(launch, android.app.Activity.RESULT_OK, new Intent().putExtra("ok", true));
        Cloud.await(() -> light.isActivated());
        assertFalse(gate.isShowing());

        // lightOpen toggles the light: the first click turns it on and the second turns it off,
        // with flash started in between.
        Screens.click(screen, R.id.lightOpen);
        Cloud.await(() -> light.on);
        Screens.click(screen, R.id.flash);
        Cloud.await(() -> light.flashing);
        Screens.click(screen, R.id.lightOpen);
        Cloud.await(() -> !light.on);

        // Back first asks for confirmation. Confirming finishes the screen and brings the link
        // mode back to 0.
        screen.onBackPressed();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        Screens.click(confirm.findViewById(R.id.dialog_confirm_sure));
        assertTrue(screen.isFinishing());
        Cloud.await(() -> app.audio.common.ble.ActivationDialog.getInstance().getMode() == 0);
    }

    @Test
    public void theLightTakesItsFirmware() {
        Light light = new Light("GL1000000002");
        light.activationTimestamp = "1700000000";
        Devices.attach(light, "GL10_00000002", "00:11:22:33:44:06");
        LightActivity screen = openFromDeviceList(LightActivity.class);
        Cloud.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog2 && ShadowDialog.getLatestDialog().isShowing());
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.updateTv));
        Cloud.await(() -> "00.00.00.02".equals(light.softwareVersion));
    }

    @Test
    public void theMicrophoneShowsItsStatusAndTakesItsFirmware() {
        Microphone mic = new Microphone("HM1000000001", 80);
        Devices.attach(mic, "HM10E_00000001", "00:11:22:33:44:07");
        MicActivity screen = openFromDeviceList(MicActivity.class);
        Cloud.await(() -> "HM1000000001".equals(text(screen, R.id.sn)));
        assertEquals("80", text(screen, R.id.powerTv));
        assertEquals(80, ((HDCircleProgressView) screen.findViewById(R.id.circleProgressbar)).mProgress);
        assertEquals("00.00.00.01", text(screen, R.id.versionTv));

        Cloud.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog2 && ShadowDialog.getLatestDialog().isShowing());
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.updateTv));
        Cloud.await(() -> "00.00.00.02".equals(mic.softwareVersion));

        // As on the light screen, back asks for confirmation, and confirming finishes the screen.
        screen.onBackPressed();
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aMicrophoneOfTheServersVersionIsOfferedNoUpgrade() {
        Microphone mic = new Microphone("HM1000000002", 60);
        mic.softwareVersion = "00.00.00.02";
        Devices.attach(mic, "HM10E_00000002", "00:11:22:33:44:08");
        MicActivity screen = openFromDeviceList(MicActivity.class);
        Cloud.await(() -> "00.00.00.02".equals(text(screen, R.id.versionTv)));
        Cloud.pass(500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog2);
    }
}
