package com.zenrerix.util;

import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Locale;

/**
 * Small shared helpers.
 */
public class Utils {
    private static final String TAG = "Utils";

    /**
     * The number in the text; 0 for an empty or missing value (nothing downloaded yet); -1 for
     * text that is no number, such as "0-0".
     */
    public static int tryParse(String text) {
        // Surrounding spaces are ignored, so " 12 " gives 12; a number outside the int range gives
        // -1.
        if (text == null || text.trim().isEmpty())
            return 0;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Bytes as megabytes, two decimals.
     */
    public static String byteToMegaByte(long bytes) {
        // Locale.US keeps '.' as the decimal mark and ASCII digits; 1572864 bytes gives "1.50".
        return String.format(Locale.US, "%.2f", bytes / (1024.0 * 1024.0));
    }

    /**
     * Logs which touch features the device has.
     */
    public static void printTouchCapabilities(PackageManager pm) {
        // Logging only; nothing is returned or stored.
        Log.d(TAG, "touchscreen: " + pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN));
        Log.d(TAG, "multitouch: " + pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH));
        Log.d(TAG, "multitouch distinct: " + pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT));
        Log.d(TAG, "multitouch jazzhand: " + pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_JAZZHAND));
    }
}
