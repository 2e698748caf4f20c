package app.audio.util;

import android.os.Environment;

import java.io.File;
import java.util.Locale;

public class AudioUtils {

    /**
     * Lower case with the dot; names are matched ignoring case.
     */
    public static final String[] AUDIO_EXTENSIONS = {".mp3", ".wav", ".m4a", ".aac", ".flac"};

    /**
     * The extension of a supported audio file name as it is written in the name, dot included
     * (".mp3"), or "" for any other name.
     */
    public static String getAudioExtension(String fileName) {
        // Uses the last dot: "song.v2.MP3" gives ".MP3". A name ending in a dot gives ".", which
        // matches nothing.
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        String extension = fileName.substring(dot);
        for (String audio : AUDIO_EXTENSIONS) {
            if (audio.equalsIgnoreCase(extension)) {
                return extension;
            }
        }
        return "";
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Two upper-case hex digits per byte: {0x24, -1} gives "24FF". Locale.US keeps the
            // digits ASCII.
            builder.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return builder.toString();
    }

    /**
     * Compares dotted versions part by part as numbers, so "00.00.00.10" is newer than
     * "00.00.00.9" and "1.2" equals "01.02". A part is read by its digits; a missing one is 0.
     */
    public static int compareVersions(String version, String other) {
        // Split takes a regex, so the dot is escaped. An empty version is one empty part, which
        // reads as 0.
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            int compared = Long.compare(versionPart(parts, i), versionPart(otherParts, i));
            if (compared != 0) {
                return compared;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int index) {
        // Non-digits are dropped, so "v1" and "1-beta" both read as 1. More digits than a long
        // holds make parseLong throw.
        String digits = index < parts.length ? parts[index].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    public static String currentTimeSeconds() {
        // Unix seconds as decimal text.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static void clearDspCache() {
        clearFolder("dsp");
    }

    public static void clearTtsCache() {
        clearFolder("tts");
    }

    public static void clearCloudMusicCache() {
        clearFolder("cloudMusic");
    }

    public static void clearFirmwareCache() {
        clearFolder("firmware");
    }

    /**
     * Deletes the files in the cziAudio folder of that name on external storage.
     */
    public static void clearFolder(String name) {
        // listFiles gives null when the folder is missing or unreadable. Subfolders are left
        // alone.
        File[] files = new File(Environment.getExternalStorageDirectory(), "cziAudio/" + name).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
