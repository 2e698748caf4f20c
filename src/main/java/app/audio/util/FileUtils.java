package app.audio.util;

import java.io.File;
import java.util.Locale;

public class FileUtils {

    /**
     * The size of the file at path as "12 B", "3.4 KB", "5.6 MB" or "1.2 GB".
     */
    public static String getFormattedFileSize(String path) {
        // A missing file has length 0, so it shows "0 B".
        double size = new File(path).length();
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Stops at GB: 3500 bytes gives "3.4 KB", and 2048 GB stays "2048.0 GB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? String.format(Locale.US, "%d B", (long) size)
                : String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    /**
     * Deletes the file at path; an empty path or a missing file is left alone.
     */
    public static void deleteFile(String path) {
        // A null path is left alone too.
        if (path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }
}
