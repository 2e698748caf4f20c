package testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashSet;
import java.util.Set;

import app.audio.common.ble.ActivationDialog;
import stubs.device.StandInDevice;

/**
 * Puts a stand-in device behind a bonded Bluetooth device of Robolectric's adapter: the stand-in
 * reads what the app writes to the device's socket and answers on it.
 */
public final class Devices {

    /**
     * Kept across tests so each attach adds to those already bonded; reset, called by Fresh.start,
     * empties it.
     */
    private static final Set<BluetoothDevice> bonded = new HashSet<>();

    private Devices() {
    }

    /** Bonds a device of that name and address, with the stand-in behind it. */
    public static BluetoothDevice attach(StandInDevice standIn, String name, String address) {
        // Granted first, since the adapter calls below need them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(device).setCreatedBond(true);
        bonded.add(device);
        // A copy, so later attaches don't change the set the adapter already holds.
        shadowOf(adapter).setBondedDevices(new HashSet<>(bonded));
        try {
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(ActivationDialog.SERIAL_PORT_UUID);
            standIn.attach(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return device;
    }

    /** The speaker address the tests bond. */
    public static final String SPEAKER = "00:11:22:33:44:01";

    /** An activated speaker of the latest firmware, with these files, bonded at SPEAKER. */
    public static stubs.device.Speaker activatedSpeaker(String... files) {
        stubs.device.Speaker speaker = new stubs.device.Speaker("MP10E00000001", files);
        // Set before attach, so the speaker answers as activated from the moment it is bonded.
        speaker.activationTimestamp = "1700000000";
        speaker.softwareVersion = "00.00.00.02";
        attach(speaker, "MP10E-00000001", SPEAKER);
        return speaker;
    }

    /** Forgets the bonded devices of earlier tests. */
    public static void reset() {
        bonded.clear();
    }
}
