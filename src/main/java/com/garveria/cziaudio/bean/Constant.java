/*
 * Gathers shared string keys, service addresses, integer codes and a few mutable device and
 * settings values as static fields of one class. The static initialiser runs in declaration order,
 * so URL is read from its system property first and FILE_URL, APK_DOWNLOAD_URL and VOICE_URL are
 * then built from it once. Many fields are non-final statics that any class can read or overwrite,
 * so they act as process-wide globals with no synchronisation.
 */
package com.garveria.cziaudio.bean;

public class Constant {
    public static final String SP_USER_CONF = "userConf";
    public static final String MODE = "mode";
    public static final String USERNAME = "username";
    public static final String USER_LEVEL = "userLevel";
    public static final String PASSWORD = "password";
    public static final String LOGIN = "login";

    public static final String DEVICE_INFO = "deviceInfo";
    public static final String DEVICE_SN = "deviceSN";

    public static final String FIRST = "first";
    /**
     * The service URLs are settings: the Java system properties garveria.url, garveria.test.url
     * and garveria.care.url, with these addresses as defaults.
     *
     * Not final, so it can be switched at runtime, but FILE_URL and VOICE_URL keep whatever value
     * URL held when they were built.
     */
    public static String URL = System.getProperty("garveria.url", "http://203.0.113.10:4543/");//正式
    public static final String TEST_URL = System.getProperty("garveria.test.url", "http://203.0.113.10:4201/");//测试
    public static String FILE_URL = URL + "file/";
    /**
     * Read from its own system property, not built from URL, so changing URL does not affect it.
     */
    public static String CARE_URL = System.getProperty("garveria.care.url", "https://dev.audio-cloud.example:8685/");


    public static final String TEXT_LIBRARY = "textLibrary";
    /**
     * Fixed from URL at class initialisation; URL ends in a slash, so "data/" follows it directly.
     */
    public static final String APK_DOWNLOAD_URL = URL + "data/";
    public static String VOICE_URL = URL + "voiceLibInfo/";
    public static final int CHANGE_FRAGMENT = 10000;

    public static final int TRANSFER_DATA = 10001;
    public static final int GET_MUSIC = 10002;


    /**
     * These codes are non-final statics, so they are not compile-time constants and cannot be used
     * as case labels in a switch statement.
     */
    public static int MAIN_FRAGMENT = 1000;
    public static int TTS_FRAGMENT = 1001;
    public static int RECORD_FRAGMENT = 1002;
    public static int LOCAL_FRAGMENT = 1003;
    public static int TXT_LIBRARY_FRAGMENT = 1004;
    public static int MUSIC_LIBRARY_FRAGMENT = 1005;
    public static int TXT_DETAILS_FRAGMENT = 1006;
    public static int MUSIC_DETAILS_FRAGMENT = 1007;
    public static int ACTIVITY = 1008;

    /**
     * BLE
     */
    public static final int BLE_STATE = 12;
    public static final int BLE_REC = 13;
    public static final int BLE_CONNECT_DEVICE = 14;
    public static final int MESSAGE_STATE_CHANGE = 101;
    public static final int MESSAGE_READ = 102;
    public static final int MESSAGE_WRITE = 103;
    public static final int MESSAGE_DEVICE_NAME = 104;
    public static final int MESSAGE_TOAST = 105;
    public static final String TOAST = "toast";
    public static final int MUSIC = 0;
    public static final int RECORD = 1;
    public static final int TEXT = 2;
    public static final int FILE = 3;
    public static final int VOICE = 4;
    public static final int INIT_RECORD=5;

    public static final int SHOW_MULTI = 9;
    /**
     * isSDCardEnabled starts true while SDCardEnabled below starts false; they are separate fields
     * and nothing here keeps them in step.
     */
    public static boolean isSDCardEnabled = true;

    /**
     * 设备SN号
     */
    public static String SN = "";

    /**
     * Device
     */
    public static String PREFS_NAME = "LAST_DEVICE";
    public static String PRODUCT_NAME = "";

    /**
     * INFO
     */
    public static final int CHANGE = 6;

    public static final int INDEX_TIMES = 100;
    public static boolean SDCardEnabled = false;
    public static String softVersion = "";
    public static String hardVersion = "";
    /**
     * Mutable statics starting at 0 or an empty string; any assignment elsewhere changes the
     * shared value for every reader.
     */
    public static int volume = 0;
    public static int frequency = 0;
    public static int userLevel = 0;

    public static String activateTime = "";
    public static final int CONNECT_STATE = 10;
    public static final int ANGLE = 7;
    public static final int REFRESH = 8;

    public static boolean BROADCAST_OPEN=false;
}
