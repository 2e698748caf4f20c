/*
 * Connects MainActivity to a Speaker attached to the Bluetooth adapter with Devices.attach, and
 * checks the connect flow. This covers enabling Bluetooth, the device list's search, unpairing and
 * unbinding, activation through the dialog or ActivateActivity, a forced firmware upload and
 * disconnecting. setUp builds a new server, speaker and activity for each test. Tests that need a
 * connection go through connect(), which clicks through ConnectActivity. activated() must run
 * before connect() to change what the speaker reports when it connects.
 */
package com.garveria.cziaudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garveria.audio.R;
import com.garveria.cziaudio.MainActivity;
import com.garveria.cziaudio.activity.ActivateActivity;
import com.garveria.cziaudio.activity.ConnectActivity;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.fragment.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.audio.common.ble.ActivationDialog;
import stubs.cloud.CloudServer;
import stubs.device.Speaker;
import testing.Cloud;
import testing.Devices;
import testing.Fresh;
import testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class ConnectJobsTest {

    private CloudServer server;
    private Speaker speaker;
    /**
     * Kept so tests can read its bond state after unpairing.
     */
    private BluetoothDevice device;
    private MainActivity activity;
    private MainFragment main;

    @Before
    public void setUp() {
        server = Cloud.server();
        Fresh.start();
        speaker = new Speaker("MP10E00000001", "Welcome.mp3", "Opening hours.mp3");
        device = Devices.attach(speaker, "MP10E-00000001", "00:11:22:33:44:01");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cast gives access to MainFragment's fields that the assertions read.
        main = (MainFragment) activity.mainFragment;
    }

    private ConnectActivity openDeviceList() {
        Screens.click(activity, R.id.connect);
        ConnectActivity list = Screens.startNext(activity, ConnectActivity.class);
        // 1600 ms of idling lets the list fill before its rows are read.
        Screens.idle(1600);
        return list;
    }

    /** Connect from the main screen through the device list, as a person does. */
    private void connect() {
        ConnectActivity list = openDeviceList();
        RecyclerView devices = list.findViewById(R.id.bleRV);
        // Exactly one device is attached, so the list must have exactly one row, named "MP10E".
        assertEquals(1, devices.getAdapter().getItemCount());
        View row = Screens.row(devices, 0);
        assertEquals("MP10E", ((TextView) row.findViewById(R.id.bleName)).getText().toString());
        Screens.click(row.findViewById(R.id.main));
        // Choosing a row closes the list.
        assertTrue(list.isFinishing());
        // Both conditions are needed: the serial number fills in only after the connection is
        // made.
        Cloud.await(() -> main.connected && !main.sn.getText().toString().isEmpty());
    }

    private void activated(String version) {
        // With an activation timestamp set, a connect is expected to show no activation dialog.
        // The version decides whether firmware is forced.
        speaker.activationTimestamp = "1700000000";
        speaker.softwareVersion = version;
    }

    @Test
    public void connectingAnActivatedSpeakerShowsItAndLoadsItsFiles() {
        activated("00.00.00.02");
        connect();

        assertEquals("MP10E00000001", main.sn.getText().toString());
        assertEquals("MP10E", main.deviceName.getText().toString());
        assertEquals(View.INVISIBLE, main.connect.getVisibility());
        // The speaker was built with two file names, so the file list must reach two entries.
        Cloud.await(() -> activity.mBleFileList.size() == 2);
        assertEquals("2 files", activity.tvCount.getText().toString());
        assertFalse(main.activateDialog != null && main.activateDialog.isShowing());
    }

    @Test
    public void withBluetoothOffTheEnableRequestComesFirst() {
        // With the adapter off, the connect button must first ask to enable Bluetooth instead of
        // opening the list.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Screens.click(activity, R.id.connect);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Delivering RESULT_OK for the enable request must then open the device list.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        Screens.startNext(activity, ConnectActivity.class);
    }

    @Test
    public void theDeviceListSearchesUnpairsOneOnALongPressAndUnbindsAllForLevelThree() {
        ConnectActivity list = openDeviceList();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The list starts discovering on its own. The search button first stops discovery and a
        // second click restarts it.
        assertTrue(adapter.isDiscovering());
        assertEquals(View.GONE, list.findViewById(R.id.unbindBtn).getVisibility());
        Screens.click(list, R.id.searchBtn);
        assertFalse(adapter.isDiscovering());
        Screens.click(list, R.id.searchBtn);
        assertTrue(adapter.isDiscovering());
        Screens.idle(600);

        RecyclerView devices = list.findViewById(R.id.bleRV);
        // A long press unpairs the device and removes its row.
        assertTrue(Screens.row(devices, 0).findViewById(R.id.main).performLongClick());
        assertEquals(BluetoothDevice.BOND_NONE, device.getBondState());
        assertEquals(0, devices.getAdapter().getItemCount());

        Speaker other = new Speaker("MP10E00000002");
        BluetoothDevice second = Devices.attach(other, "MP10E-00000002", "00:11:22:33:44:02");
        // At level 3 the unbind button appears and removes every remaining bonded device.
        Fresh.level(3);
        ConnectActivity forLevelThree = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        Screens.idle(1600);
        assertEquals(View.VISIBLE, forLevelThree.findViewById(R.id.unbindBtn).getVisibility());
        Screens.click(forLevelThree, R.id.unbindBtn);
        assertEquals(BluetoothDevice.BOND_NONE, second.getBondState());
        assertEquals(0, ((RecyclerView) forLevelThree.findViewById(R.id.bleRV)).getAdapter().getItemCount());
    }

    @Test
    public void aNewSpeakerIsActivatedThroughTheActivationScreen() {
        connect();
        Cloud.await(() -> main.activateDialog != null && main.activateDialog.isShowing());
        Dialog gate = main.activateDialog;
        // Back must not dismiss the activation dialog.
        gate.onBackPressed();
        assertTrue(gate.isShowing());

        Screens.click(gate.findViewById(R.id.activate));
        // Peeking keeps the launch intent, so its result can be delivered to the activity later.
        Intent launch = shadowOf(activity).peekNextStartedActivityForResult().intent;
        ActivateActivity activate = Screens.startNext(activity, ActivateActivity.class);
        ((EditText) activate.findViewById(R.id.inputEt)).setText("ann@shop.example");
        Screens.click(activate, R.id.sendCodeTv);
        Cloud.await(() -> server.smsCode("ann@shop.example") != null);
        ((EditText) activate.findViewById(R.id.nameEt)).setText("Ann");
        ((EditText) activate.findViewById(R.id.companyEt)).setText("Shop");

        ((EditText) activate.findViewById(R.id.codeEt)).setText("000000".equals(server.smsCode("ann@shop.example")) ? "111111" : "000000");
        Screens.click(activate, R.id.activate);
        Cloud.await(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(speaker.isActivated());

        ((EditText) activate.findViewById(R.id.codeEt)).setText(server.smsCode("ann@shop.example"));
        Screens.click(activate, R.id.activate);
        // Waits for a new dialog with an activate button, other than the first activation dialog,
        // shown after the speaker is activated.
        Cloud.await(() -> speaker.isActivated() && ShadowDialog.getLatestDialog() != gate
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.activate) != null);
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.activate));
        assertTrue(activate.isFinishing());
        Intent result = shadowOf(activate).getResultIntent();
        assertTrue(result.getBooleanExtra("ok", false));

        // Passing the result back to the main activity must close the first activation dialog.
        shadowOf(activity).receiveResult(launch, shadowOf(activate).getResultCode(), result);
        assertFalse(gate.isShowing());
    }

    @Test
    public void aLevelThreeUserActivatesTheSpeakerDirectly() {
        Fresh.level(3);
        connect();
        Cloud.await(() -> main.activateDialog != null && main.activateDialog.isShowing());
        // At level 3 the dialog's activate button activates the speaker without opening
        // ActivateActivity.
        Screens.click(main.activateDialog.findViewById(R.id.activate));
        Cloud.await(() -> !main.activateDialog.isShowing());
        assertTrue(speaker.isActivated());
    }

    @Test
    public void anOlderSpeakerGetsTheForcedFirmwareOnConnect() {
        activated("00.00.00.1");
        // Storage permissions are granted so the firmware upload can proceed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        connect();
        Cloud.await(() -> main.firmwareDialog != null && main.firmwareDialog.isShowing());
        Screens.click(main.firmwareDialog.findViewById(R.id.updateTv));
        Cloud.await(() -> "00.00.00.02".equals(speaker.softwareVersion) && !main.firmwareDialog.isShowing());
        assertEquals("Uploaded", ShadowToast.getTextOfLatestToast());
        // The uploader is cleared once the upload finishes.
        assertEquals(null, main.uploader);
    }

    @Test
    public void theProductImageDisconnectsAfterAConfirmation() {
        activated("00.00.00.02");
        connect();
        // Clicking the product image asks for confirmation before disconnecting.
        Screens.click(main.productIV);
        assertTrue(main.confirmDialog.isShowing());
        Screens.click(main.confirmDialog.findViewById(R.id.dialog_confirm_sure));
        Cloud.await(() -> !main.connected);
        assertEquals(View.VISIBLE, main.connect.getVisibility());
        // After disconnecting, the connect button returns and the activity no longer counts as
        // connected.
        assertFalse(activity.isConnected);
    }
}
