package app.ota.upgrade;

/**
 * What an upload reports. Every call comes on the thread that started the upload or fed it the
 * device's answer.
 */
public interface UploadCallback {

    /**
     * The device has taken the whole upload.
     */
    void onSuccess();

    /**
     * Bytes sent so far of the total; more than the total once everything is sent and the device
     * is finishing.
     */
    void onProgress(int sent, int total);

    /**
     * Bytes to send: with raw they are a whole packet to send as they are, otherwise a payload to
     * send in a frame with the upload's data opcode.
     */
    void onSendData(byte[] data, boolean raw);

    /**
     * The upload stopped; error is the text to report.
     */
    void onFailure(String error);
}
