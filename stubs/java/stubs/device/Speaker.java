/*
 * Stand-in for the MP10E speaker (see StandInDevice): keeps a file list and the state of play,
 * volume and light mode, and applies the app's file requests and audio uploads.
 */
package stubs.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Speaker extends StandInDevice {

    public static final byte PLAY_PAUSE = 0x20;
    public static final byte PLAY_POSITION = 0x21;
    public static final byte VOLUME = 0x53;
    public static final byte LIGHT_MODE = 0x63;
    public static final byte FILE_LIST = 0x30;
    public static final byte MOVE_TO_TOP = 0x31;
    public static final byte RENAME = 0x32;
    public static final byte DELETE = 0x33;
    public static final byte BROADCAST = 0x43;

    public final List<String> files = new ArrayList<>();
    public boolean playing;
    /** The position, counted from 1, of the file last played. */
    public int playingPosition;
    public int volume = 50;
    public int lightMode;
    public boolean broadcastOpen;

    public Speaker(String sn, String... files) {
        super("MP10E", sn);
        this.files.addAll(List.of(files));
    }

    public synchronized List<String> files() {
        return new ArrayList<>(files);
    }

    @Override
    protected int broadcast() {
        return broadcastOpen ? 1 : 0;
    }

    @Override
    protected void onFrame(byte opcode, byte[] payload) throws IOException {
        String text = new String(payload, StandardCharsets.UTF_8);
        switch (opcode) {
            case PLAY_PAUSE:
                playing = payload.length > 0 && payload[0] == (byte) 0xF1;
                break;
            case PLAY_POSITION:
                if (payload.length > 0 && (payload[0] & 0xFF) >= 1 && (payload[0] & 0xFF) <= files.size()) {
                    playingPosition = payload[0] & 0xFF;
                    playing = true;
                }
                break;
            case VOLUME:
                if (payload.length > 0) {
                    volume = payload[0] & 0xFF;
                }
                break;
            case LIGHT_MODE:
                if (payload.length > 0) {
                    lightMode = payload[0] & 0xFF;
                }
                break;
            case FILE_LIST: {
                ByteArrayOutputStream list = new ByteArrayOutputStream();
                for (int i = 0; i < files.size(); i++) {
                    byte[] name = files.get(i).getBytes(StandardCharsets.UTF_8);
                    list.write(i + 1);
                    list.write(name.length);
                    list.write(name);
                }
                send(FILE_LIST, list.toByteArray());
                break;
            }
            case MOVE_TO_TOP:
                if (files.remove(text)) {
                    files.add(0, text);
                    reply(opcode, 0);
                } else {
                    reply(opcode, 1);
                }
                break;
            case RENAME: {
                int oldLength = payload.length > 0 ? payload[0] & 0xFF : 0;
                String oldName = new String(payload, 1, Math.min(oldLength, payload.length - 1), StandardCharsets.UTF_8);
                String newName = new String(payload, 1 + oldLength, Math.max(0, payload.length - 1 - oldLength), StandardCharsets.UTF_8);
                int index = files.indexOf(oldName);
                if (index < 0 || newName.isEmpty() || files.contains(newName)) {
                    reply(opcode, 1);
                } else {
                    files.set(index, newName);
                    reply(opcode, 0);
                }
                break;
            }
            case DELETE:
                reply(opcode, files.remove(text) ? 0 : 1);
                break;
            case BROADCAST:
                broadcastOpen = payload.length > 0 && payload[0] == 1;
                reply(opcode, 0);
                break;
            default:
                break;
        }
    }

    /** A finished audio upload adds the file to the list. */
    @Override
    protected boolean finishUpload(boolean firmware, String name, byte[] file) {
        if (firmware) {
            return super.finishUpload(true, name, file);
        }
        if (name == null || name.isEmpty() || file.length == 0) {
            return false;
        }
        files.remove(name);
        files.add(name);
        return true;
    }
}
