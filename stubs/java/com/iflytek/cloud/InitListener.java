/*
 * Stand-in for the text-to-speech SDK (see SpeechSynthesizer).
 */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
