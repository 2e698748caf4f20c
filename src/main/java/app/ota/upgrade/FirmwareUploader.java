package app.ota.upgrade;

import android.content.Context;

import app.audio.common.ble.ActivationDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Sends a file to the device: a start packet, then the file in packets of the given size, each
 * after the device's answer to the one before, then an empty packet that ends the upload. The
 * device's answers (the payload of its frames) are fed back through receiveData; a first byte
 * other than 0 stops the upload.
 */
public class FirmwareUploader {

    public static final byte FIRMWARE_START = (byte) 0xF1;
    public static final byte FIRMWARE_DATA = (byte) 0xF2;
    public static final byte AUDIO_START = 0x37;
    public static final byte AUDIO_DATA = 0x36;
    /** The firmware's start packet, sent as it is. */
    public static final byte[] FIRMWARE_START_PACKET = {0x24, 0x04, FIRMWARE_START, 0x00};

    public final Context context;
    public final String filePath;
    public final String fileName;
    public final String audioFileName;
    public final int packetSize;
    public final UploadCallback callback;

    /**
     * Null until start reads the file; answers before that are ignored.
     */
    private byte[] data;
    /**
     * Bytes of the file sent so far.
     */
    private int sent;
    private byte dataOpcode;
    private boolean framed;
    /**
     * Set once the empty end packet has gone out.
     */
    private boolean ended;
    /**
     * Once set, no further answer is handled.
     */
    private boolean finished;

    private FirmwareUploader(Builder builder) {
        context = builder.context;
        filePath = builder.filePath;
        fileName = builder.fileName;
        audioFileName = builder.audioFileName;
        packetSize = builder.packetSize;
        callback = builder.callback;
    }

    /**
     * Starts the upload with the start opcode (0xF1 firmware, 0x37 audio). With framedPackets
     * every packet is handed over whole; otherwise the data packets are payloads.
     */
    public void start(byte startOpcode, boolean framedPackets) {
        try {
            // The whole file is held in memory.
            data = Files.readAllBytes(new File(filePath).toPath());
        } catch (IOException | RuntimeException e) {
            finished = true;
            callback.onFailure("cannot read " + filePath);
            return;
        }
        framed = framedPackets;
        // 0x37 pairs with 0x36; any other start opcode pairs with the next value, so 0xF1 gives
        // 0xF2.
        dataOpcode = startOpcode == AUDIO_START ? AUDIO_DATA : (byte) (startOpcode + 1);
        if (startOpcode == FIRMWARE_START) {
            // A clone, so the receiver cannot alter the constant.
            callback.onSendData(FIRMWARE_START_PACKET.clone(), true);
        } else {
            // A null or empty audio name falls back to the file name.
            String name = audioFileName != null && !audioFileName.isEmpty() ? audioFileName : fileName;
            byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
            // The file's length in 4 big-endian bytes, then the name. 70000 bytes as "a.mp3" gives
            // 00 01 11 70 followed by the name.
            byte[] payload = new byte[4 + nameBytes.length];
            payload[0] = (byte) (data.length >> 24);
            payload[1] = (byte) (data.length >> 16);
            payload[2] = (byte) (data.length >> 8);
            payload[3] = (byte) data.length;
            System.arraycopy(nameBytes, 0, payload, 4, nameBytes.length);
            // The start packet is always framed, even when framedPackets is false.
            callback.onSendData(ActivationDialog.frame(startOpcode, payload), true);
        }
    }

    /** The device's answer to the last packet. */
    public void receiveData(byte[] answer) {
        if (finished || data == null) {
            return;
        }
        // An empty answer counts as a refusal too.
        if (answer.length == 0 || answer[0] != 0) {
            finished = true;
            callback.onFailure("the device refused the upload");
            return;
        }
        // One packet per answer. A 2500-byte file with packetSize 1024 sends 1024, 1024, 452, then
        // the empty packet, and succeeds on the fifth answer.
        if (sent < data.length) {
            int length = Math.min(packetSize, data.length - sent);
            byte[] packet = new byte[length];
            System.arraycopy(data, sent, packet, 0, length);
            sent += length;
            send(packet);
            callback.onProgress(sent, data.length);
        } else if (!ended) {
            ended = true;
            // Framed, this is a 6-byte frame; unframed, an empty array.
            send(new byte[0]);
            // One past the total marks the end packet.
            callback.onProgress(data.length + 1, data.length);
        } else {
            finished = true;
            callback.onSuccess();
        }
    }

    private void send(byte[] payload) {
        if (framed) {
            // true tells the receiver the bytes are a whole frame; false marks a bare payload.
            callback.onSendData(ActivationDialog.frame(dataOpcode, payload), true);
        } else {
            callback.onSendData(payload, false);
        }
    }

    /**
     * A callback is required: start and receiveData call it without a check.
     */
    public static class Builder {
        private Context context;
        private String filePath;
        private String fileName;
        private String audioFileName;
        /**
         * Must be positive; with 0 no data byte is ever sent.
         */
        private int packetSize = 1024;
        private UploadCallback callback;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        /** The name the device gives an audio file; the file name when empty. */
        public Builder setAudioFileName(String audioFileName) {
            this.audioFileName = audioFileName;
            return this;
        }

        public Builder setPacketSize(int packetSize) {
            this.packetSize = packetSize;
            return this;
        }

        public Builder setCallback(UploadCallback callback) {
            this.callback = callback;
            return this;
        }

        public FirmwareUploader build() {
            return new FirmwareUploader(this);
        }
    }
}
