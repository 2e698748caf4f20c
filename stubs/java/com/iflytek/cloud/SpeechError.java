/*
 * Stand-in for the text-to-speech SDK's error (see SpeechSynthesizer).
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    /**
     * The code is kept only inside the message. This stub has no getErrorCode(), which the SDK's
     * SpeechError has.
     */
    public SpeechError(int errorCode, String description) {
        super(description + " (" + errorCode + ")");
    }
}
