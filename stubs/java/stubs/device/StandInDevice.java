/*
 * Stand-in for the app's Bluetooth devices, which are not rebuilt here: a plain device that reads
 * the app's frames from one stream and answers on another, so it can sit behind Robolectric's
 * Bluetooth socket. It keeps its info and activation, accepts uploads, and records every frame it
 * received. Speaker, Light and Microphone add what each device does.
 */
package stubs.device;

import com.garveria.cziaudio.DeviceProto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class StandInDevice {

    public static final byte INFO = 0x40;
    public static final byte ACTIVATE = 0x41;
    public static final byte RESET_TIME = 0x42;
    public static final byte INFO_REPLY = (byte) 0xFF;
    public static final byte FIRMWARE_START = (byte) 0xF1;
    public static final byte FIRMWARE_DATA = (byte) 0xF2;
    public static final byte AUDIO_START = 0x37;
    public static final byte AUDIO_DATA = 0x36;
    /** A firmware image names its model and version in its first line: "GARVERIA-FW MODEL VERSION". */
    public static final String FIRMWARE_HEADER = "GARVERIA-FW ";

    public final String model;
    public final String sn;
    public String hardwareVersion = "00.00.00.01";
    public String softwareVersion = "00.00.00.01";
    public String activationTimestamp = "0";
    public final List<byte[]> received = new ArrayList<>();

    private OutputStream toApp;
    private ByteArrayOutputStream upload;
    private String uploadName;

    protected StandInDevice(String model, String sn) {
        this.model = model;
        this.sn = sn;
    }

    /** Serves the app on these streams from a thread of its own. */
    public void attach(final InputStream fromApp, OutputStream toApp) {
        this.toApp = toApp;
        Thread thread = new Thread(() -> serve(fromApp), model + "-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized List<byte[]> received() {
        return new ArrayList<>(received);
    }

    public synchronized boolean isActivated() {
        return !"0".equals(activationTimestamp);
    }

    private void serve(InputStream fromApp) {
        byte[] buffer = new byte[0];
        byte[] chunk = new byte[2048];
        try {
            while (true) {
                int read = fromApp.read(chunk);
                if (read < 0) {
                    return;
                }
                buffer = concat(buffer, Arrays.copyOf(chunk, read));
                while (buffer.length > 0) {
                    int length = length(buffer);
                    if (length == 0) {
                        break;
                    }
                    if (length > 0) {
                        byte[] frame = Arrays.copyOf(buffer, length);
                        synchronized (this) {
                            received.add(frame);
                            handle(frame);
                        }
                    }
                    buffer = Arrays.copyOfRange(buffer, Math.abs(length), buffer.length);
                }
            }
        } catch (IOException e) {
            // the app closed the link
        }
    }

    /** The length of the frame at the start, 0 while incomplete, -1 to skip a stray byte. */
    private static int length(byte[] b) {
        if (b[0] != 0x24) {
            return -1;
        }
        if (b.length >= 4 && b[1] == 0x04 && b[2] == FIRMWARE_START && b[3] == 0x00) {
            return 4;
        }
        if (b.length < 3) {
            return 0;
        }
        int length = ((b[1] & 0xFF) << 8) | (b[2] & 0xFF);
        if (length < 6) {
            return -1;
        }
        return b.length >= length ? length : 0;
    }

    private void handle(byte[] frame) throws IOException {
        if (frame.length == 4) {
            upload = new ByteArrayOutputStream();
            uploadName = null;
            reply(FIRMWARE_START, 0);
            return;
        }
        byte opcode = frame[3];
        byte[] payload = Arrays.copyOfRange(frame, 4, frame.length - 2);
        switch (opcode) {
            case INFO:
                sendInfo();
                break;
            case ACTIVATE:
                activationTimestamp = new String(payload, StandardCharsets.UTF_8);
                reply(opcode, 0);
                break;
            case RESET_TIME:
                activationTimestamp = "0";
                reply(opcode, 0);
                break;
            case AUDIO_START:
                upload = new ByteArrayOutputStream();
                uploadName = new String(payload, 4, payload.length - 4, StandardCharsets.UTF_8);
                reply(opcode, 0);
                break;
            case AUDIO_DATA:
            case FIRMWARE_DATA:
                if (upload == null) {
                    reply(opcode, 1);
                } else if (payload.length > 0) {
                    upload.write(payload);
                    reply(opcode, 0);
                } else {
                    byte[] file = upload.toByteArray();
                    upload = null;
                    reply(opcode, finishUpload(opcode == FIRMWARE_DATA, uploadName, file) ? 0 : 1);
                }
                break;
            default:
                onFrame(opcode, payload);
        }
    }

    /**
     * A firmware image takes the version in its header; an audio file is kept by the device that
     * takes it.
     */
    protected boolean finishUpload(boolean firmware, String name, byte[] file) {
        if (!firmware) {
            return false;
        }
        String header = new String(file, 0, Math.min(file.length, 64), StandardCharsets.ISO_8859_1);
        String[] words = header.split("[\\s]+");
        if (!header.startsWith(FIRMWARE_HEADER) || words.length < 3 || !words[1].equals(model)) {
            return false;
        }
        softwareVersion = words[2];
        return true;
    }

    /** The device's answer to the info request. */
    protected void sendInfo() throws IOException {
        DeviceProto.DeviceInfo info = DeviceProto.DeviceInfo.newBuilder()
                .setModel(model)
                .setSn(sn)
                .setHardwareVersion(hardwareVersion)
                .setSoftwareVersion(softwareVersion)
                .setActivationTimestamp(activationTimestamp)
                .setPoweronBroadcast(broadcast())
                .build();
        send(INFO_REPLY, info.toByteArray());
    }

    protected int broadcast() {
        return 0;
    }

    /** Frames that only this kind of device understands. */
    protected abstract void onFrame(byte opcode, byte[] payload) throws IOException;

    protected void reply(byte opcode, int status) throws IOException {
        send(opcode, new byte[]{(byte) status});
    }

    protected void send(byte opcode, byte[] payload) throws IOException {
        int length = payload.length + 6;
        byte[] frame = new byte[length];
        frame[0] = 0x24;
        frame[1] = (byte) (length >> 8);
        frame[2] = (byte) length;
        frame[3] = opcode;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        frame[length - 2] = 0x00;
        frame[length - 1] = 0x23;
        sendRaw(frame);
    }

    protected void sendRaw(byte[] bytes) throws IOException {
        toApp.write(bytes);
        toApp.flush();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
