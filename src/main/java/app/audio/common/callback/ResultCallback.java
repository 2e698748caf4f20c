package app.audio.common.callback;

/**
 * The device's answer to a request on one of its files.
 */
public interface ResultCallback {

    /**
     * Called on the main thread when the answer's first payload byte is 0.
     */
    void onSuccess();

    /**
     * Called otherwise, including for an empty answer.
     */
    void onFailure();
}
