package app.audio.common.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import com.garveria.cziaudio.DeviceProto;
import com.garveria.cziaudio.bean.BleFile;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.MessageEvent;
import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.audio.common.callback.ResultCallback;

/**
 * The one link to a device (speaker, light or microphone) over a classic Bluetooth RFCOMM socket.
 *
 * A frame is 0x24, the whole frame's length in two bytes, an opcode, the payload, 0x00 and 0x23.
 * Every whole frame the device sends is posted as MessageEvent type 13 (Constant.BLE_REC) with the
 * frame in hexData; connection changes as type 12 (Constant.BLE_STATE), value 0 for connected and
 * non-zero for failed or lost. The device answers a request with a frame of the same opcode whose
 * first payload byte is 0 for success; info requests are answered with opcode 0xFF. The
 * microphone's status frame is the short form 0x24, its length in one byte, 0xFF, the payload and
 * 0x23.
 */
public class ActivationDialog {

    /** The serial-port profile. */
    public static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final byte FRAME_START = 0x24;
    public static final byte FRAME_END = 0x23;

    public static final byte OPCODE_FILE_LIST = 0x30;
    public static final byte OPCODE_MOVE_TO_TOP = 0x31;
    public static final byte OPCODE_RENAME = 0x32;
    public static final byte OPCODE_DELETE = 0x33;
    public static final byte OPCODE_INFO = 0x40;
    public static final byte OPCODE_ACTIVATE = 0x41;
    public static final byte OPCODE_RESET_TIME = 0x42;
    public static final byte OPCODE_BROADCAST = 0x43;
    public static final byte OPCODE_LIGHT = 0x50;
    /**
     * Also the opcode byte of the short status frame, where it sits at index 2 instead of 3.
     */
    public static final byte OPCODE_INFO_REPLY = (byte) 0xFF;

    public static final int MODE_NONE = 0;
    public static final int MODE_CONNECTING = 2;
    public static final int MODE_CONNECTED = 3;

    /** Connection changes: the link failed, was lost, or was closed on request. */
    public static final int STATE_FAILED = 1;
    public static final int STATE_LOST = 2;
    public static final int STATE_CLOSED = 3;

    public interface ActivationCallback {
        void onSuccess();

        void onFailure();
    }

    public interface ContentCallback {
        void onContent(List<BleFile> files);
    }

    public interface DeviceCallback {
        void onDeviceInfo(DeviceProto.DeviceInfo info);
    }

    private static ActivationDialog instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One callback per opcode. A second request with the same opcode before the answer replaces
     * the first callback, which is then never called.
     */
    private final Map<Byte, Object> pending = new HashMap<>();
    private BluetoothSocket socket;
    private OutputStream output;
    /**
     * Volatile, so getMode sees the link thread's writes without taking the lock.
     */
    private volatile int mode = MODE_NONE;
    private ContentCallback contentCallback;
    private DeviceCallback deviceCallback;

    public static synchronized ActivationDialog getInstance() {
        if (instance == null) {
            instance = new ActivationDialog();
        }
        return instance;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Connects on a worker thread, which then reads the device's frames until the link ends.
     */
    public void connect(final BluetoothDevice device, final boolean secure) {
        // Close first, so the old link's socket and waiting callbacks are dropped before the new
        // attempt. The old reader then finds its socket replaced and posts nothing.
        close();
        mode = MODE_CONNECTING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket connected;
                InputStream input;
                try {
                    // Secure asks for an authenticated, encrypted link; insecure skips that.
                    connected = secure ? device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID)
                            : device.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
                    // Blocks this thread until the link is up or fails.
                    connected.connect();
                    input = connected.getInputStream();
                    // Socket, output and mode are published together under the lock, so
                    // sendCommand never sees an output without its socket.
                    synchronized (ActivationDialog.this) {
                        socket = connected;
                        output = connected.getOutputStream();
                        mode = MODE_CONNECTED;
                    }
                } catch (IOException | SecurityException e) {
                    mode = MODE_NONE;
                    postState(STATE_FAILED);
                    return;
                }
                // Posted only after the fields are set, so a listener may send at once.
                postState(0);
                readFrames(connected, input);
            }
        }, "device-link").start();
    }

    /**
     * Closes the link; with notify the change is posted as a connection event.
     */
    public void disconnect(boolean notify) {
        // close returns true only if a socket was open, so nothing is posted when there was no
        // link.
        boolean wasConnected = close();
        if (notify && wasConnected) {
            postState(STATE_CLOSED);
        }
    }

    /**
     * Returns true only when a socket was open. Clearing the callbacks here means none of them
     * fires after the link is gone.
     */
    private synchronized boolean close() {
        BluetoothSocket old = socket;
        socket = null;
        output = null;
        mode = MODE_NONE;
        contentCallback = null;
        deviceCallback = null;
        pending.clear();
        if (old == null) {
            return false;
        }
        try {
            old.close();
        } catch (IOException ignored) {
            // already closed
        }
        return true;
    }

    /** Sends bytes as they are. */
    public void sendCommand(byte[] data) {
        OutputStream out;
        // The output is read under the lock but written outside it, so a slow write never blocks
        // close.
        synchronized (this) {
            out = output;
        }
        // When not connected, the data is dropped and the callbacks already registered stay
        // pending until the next close.
        if (out == null) {
            return;
        }
        try {
            // Locking on the stream keeps frames sent from different threads from interleaving.
            synchronized (out) {
                out.write(data);
                out.flush();
            }
        } catch (IOException e) {
            // A failed write counts as a lost link.
            lost();
        }
    }

    /** Sends the payload in a frame with the opcode. */
    public void sendCommand(byte[] payload, byte opcode) {
        sendCommand(frame(opcode, payload));
    }

    /**
     * The light's command: off (1) or on (0), two levels, and flash (1) or steady (0).
     */
    public void sendCommand(int off, int brightness, int speed, int flash) {
        sendCommand(new byte[]{(byte) off, (byte) brightness, (byte) speed, (byte) flash}, OPCODE_LIGHT);
    }

    /** Asks for the speaker's file list; the callback hears the answer once. */
    public void getContent(ContentCallback callback) {
        // Set before sending, so an early answer finds it.
        synchronized (this) {
            contentCallback = callback;
        }
        // The empty payload gives a 6-byte frame.
        sendCommand(new byte[0], OPCODE_FILE_LIST);
    }

    /** Moves the named file to the top of the speaker's list. */
    public void play(String name, ResultCallback callback) {
        // The payload is the whole name in UTF-8, with no length prefix.
        request(OPCODE_MOVE_TO_TOP, text(name), callback);
    }

    /** Renames a file; it keeps its place in the list. */
    public void rename(String oldName, String newName, ResultCallback callback) {
        byte[] old = text(oldName);
        byte[] renamed = text(newName);
        // Payload layout: the old name's length in one byte, the old name, then the new name.
        // "a.mp3" to "b.mp3" gives 05 then both names, 11 bytes in all. A length over 255 keeps
        // only its low 8 bits.
        byte[] payload = new byte[1 + old.length + renamed.length];
        payload[0] = (byte) old.length;
        System.arraycopy(old, 0, payload, 1, old.length);
        System.arraycopy(renamed, 0, payload, 1 + old.length, renamed.length);
        request(OPCODE_RENAME, payload, callback);
    }

    public void delete(String name, ResultCallback callback) {
        request(OPCODE_DELETE, text(name), callback);
    }

    /**
     * Asks for the device's info; the callback hears the next answer. Null detaches the callback.
     */
    public void getDevice(DeviceCallback callback) {
        synchronized (this) {
            deviceCallback = callback;
        }
        // Null only detaches; no request is sent.
        if (callback != null) {
            sendCommand(new byte[0], OPCODE_INFO);
        }
    }

    /** Activates the device now. */
    public void activateDevice(ActivationCallback callback) {
        // The current time in Unix seconds as decimal text.
        request(OPCODE_ACTIVATE, text(String.valueOf(System.currentTimeMillis() / 1000)), callback);
    }

    /** Clears the device's activation time. */
    public void resetDevice(ActivationCallback callback) {
        request(OPCODE_RESET_TIME, new byte[0], callback);
    }

    public void setBroadcastOpen(boolean open, ActivationCallback callback) {
        // One byte: 1 for open, 0 for closed.
        request(OPCODE_BROADCAST, new byte[]{(byte) (open ? 1 : 0)}, callback);
    }

    /**
     * Registered before sending, so the answer cannot arrive ahead of its callback.
     */
    private void request(byte opcode, byte[] payload, Object callback) {
        synchronized (this) {
            pending.put(opcode, callback);
        }
        sendCommand(payload, opcode);
    }

    /** A frame of the opcode and payload. */
    public static byte[] frame(byte opcode, byte[] payload) {
        // The length covers the whole frame: start, two length bytes, opcode, payload, 0x00 and
        // end. A 3-byte payload gives 9: 24 00 09 op p p p 00 23.
        int length = payload.length + 6;
        byte[] frame = new byte[length];
        frame[0] = FRAME_START;
        // The length is big-endian; above 65535 only its low 16 bits are kept.
        frame[1] = (byte) (length >> 8);
        frame[2] = (byte) length;
        frame[3] = opcode;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        frame[length - 2] = 0x00;
        frame[length - 1] = FRAME_END;
        return frame;
    }

    /**
     * The length of the frame at the start of the buffer, 0 while it is incomplete, or -1 when the
     * buffer does not start a frame.
     */
    public static int frameLength(byte[] buffer, int size) {
        if (size < 1) {
            return 0;
        }
        // -1 makes the reader drop one byte and look for the next 0x24.
        if (buffer[0] != FRAME_START) {
            return -1;
        }
        if (size < 3) {
            return 0;
        }
        // The short form is tried first. It is taken only if the end marker sits at the index its
        // one-byte length gives; otherwise the bytes are read as a long frame. Example: 24 05 FF
        // AA 23 is 5 bytes.
        if (buffer[2] == OPCODE_INFO_REPLY && (buffer[1] & 0xFF) >= 4) {
            int shortLength = buffer[1] & 0xFF;
            if (size < shortLength) {
                return 0;
            }
            if (buffer[shortLength - 1] == FRAME_END) {
                return shortLength;
            }
        }
        int length = ((buffer[1] & 0xFF) << 8) | (buffer[2] & 0xFF);
        // Fewer than 6 bytes cannot hold the header and trailer, so the start byte is dropped.
        if (length < 6) {
            return -1;
        }
        return size >= length ? length : 0;
    }

    private void readFrames(BluetoothSocket connected, InputStream input) {
        // Starts at 4096 bytes and grows as needed; it is never shrunk.
        byte[] buffer = new byte[4096];
        int size = 0;
        byte[] chunk = new byte[1024];
        try {
            while (true) {
                // Blocks until data arrives; -1 means the stream ended.
                int read = input.read(chunk);
                if (read < 0) {
                    break;
                }
                // Grows so the chunk fits, at least doubling: size 4000 plus 1024 read gives 8192.
                if (size + read > buffer.length) {
                    buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, size + read));
                }
                System.arraycopy(chunk, 0, buffer, size, read);
                size += read;
                while (true) {
                    int length = frameLength(buffer, size);
                    if (length == 0) {
                        break;
                    }
                    // -1 drops one byte to resynchronise; a whole frame consumes its own length.
                    int used = length < 0 ? 1 : length;
                    if (length > 0) {
                        // Copied so the handler keeps its frame while the buffer shifts.
                        handleFrame(Arrays.copyOf(buffer, length));
                    }
                    System.arraycopy(buffer, used, buffer, 0, size - used);
                    size -= used;
                }
            }
        } catch (IOException ignored) {
            // the link ended
        }
        // If the socket was closed on request or replaced by a new connect, this link's end is not
        // reported.
        synchronized (this) {
            if (socket != connected) {
                return;
            }
        }
        lost();
    }

    /**
     * close returns true only once, so a read failure and a write failure together post STATE_LOST
     * once.
     */
    private void lost() {
        if (close()) {
            postState(STATE_LOST);
        }
    }

    private void handleFrame(byte[] frame) {
        // Every whole frame is posted raw first, whether or not a callback waits.
        MessageEvent event = new MessageEvent();
        event.setType(Constant.BLE_REC);
        event.setHexData(frame);
        EventBus.getDefault().post(event);
        // Short-form frames fail this check (24 05 FF … gives 0x05FF, not 5), so they reach
        // listeners only through the event.
        if (frame.length < 6 || (frame[1] & 0xFF) * 256 + (frame[2] & 0xFF) != frame.length) {
            return;
        }
        byte opcode = frame[3];
        // Drops the 4 header bytes and the trailing 00 23.
        byte[] payload = Arrays.copyOfRange(frame, 4, frame.length - 2);
        if (opcode == OPCODE_FILE_LIST) {
            final ContentCallback callback;
            // Taken and cleared under the lock, so one list answers the callback once.
            synchronized (this) {
                callback = contentCallback;
                contentCallback = null;
            }
            if (callback != null) {
                // Parsed on the link thread; the callback runs on the main thread.
                final List<BleFile> files = parseFiles(payload);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onContent(files);
                    }
                });
            }
        } else if (opcode == OPCODE_INFO_REPLY) {
            final DeviceCallback callback;
            final DeviceProto.DeviceInfo info;
            try {
                // An unparseable info frame is dropped and the callback keeps waiting.
                info = DeviceProto.DeviceInfo.parseFrom(payload);
            } catch (InvalidProtocolBufferException e) {
                return;
            }
            synchronized (this) {
                callback = deviceCallback;
                deviceCallback = null;
            }
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDeviceInfo(info);
                    }
                });
            }
        } else {
            final Object callback;
            synchronized (this) {
                // Each answer consumes its callback; an answer with no pending request is ignored.
                callback = pending.remove(opcode);
            }
            if (callback != null) {
                // An empty payload counts as failure.
                final boolean success = payload.length > 0 && payload[0] == 0;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        answer(callback, success);
                    }
                });
            }
        }
    }

    /**
     * The callback may be either type; any other object is ignored.
     */
    private static void answer(Object callback, boolean success) {
        if (callback instanceof ResultCallback) {
            if (success) {
                ((ResultCallback) callback).onSuccess();
            } else {
                ((ResultCallback) callback).onFailure();
            }
        } else if (callback instanceof ActivationCallback) {
            if (success) {
                ((ActivationCallback) callback).onSuccess();
            } else {
                ((ActivationCallback) callback).onFailure();
            }
        }
    }

    /** The file list's payload: each file's position, the length of its name, and the name. */
    public static List<BleFile> parseFiles(byte[] payload) {
        // Example: 01 03 61 62 63 is position 1 with the name "abc". Position and length are one
        // byte each (0 to 255); a trailing incomplete entry is skipped.
        List<BleFile> files = new ArrayList<>();
        int i = 0;
        while (i + 2 <= payload.length) {
            int position = payload[i] & 0xFF;
            int length = payload[i + 1] & 0xFF;
            if (i + 2 + length > payload.length) {
                break;
            }
            files.add(new BleFile(position, new String(payload, i + 2, length, StandardCharsets.UTF_8)));
            i += 2 + length;
        }
        return files;
    }

    private void postState(int value) {
        MessageEvent event = new MessageEvent();
        event.setType(Constant.BLE_STATE);
        event.setValue(value);
        EventBus.getDefault().post(event);
    }

    private static byte[] text(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
