/*
 * Stand-in for the text-to-speech SDK's error codes (see SpeechSynthesizer).
 */
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;
    /** The text to speak or save is empty. */
    public static final int ERROR_TEXT_EMPTY = 20009;
    /** The audio file can't be written. */
    public static final int ERROR_FILE_ACCESS = 20010;
}
