/*
 * Stand-in for the text-to-speech SDK's resource paths (see com.iflytek.cloud.SpeechSynthesizer).
 */
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {

    public static final String TTS_RES_PATH = "tts_res_path";

    public enum RESOURCE_TYPE {
        assets
    }

    /** The engine's form of an asset's path. */
    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return "fo|" + path;
    }
}
