/*
 * Thin wrappers over android.util.Log that prefix every tag with one shared library prefix and
 * send debug or error output. The varargs overloads build the message with String.format first.
 */
package io.bratatec.naeem.panoramagl.utils;

import android.util.Log;

public class PLLog {

    private static final String kPanoramaGLTag = "PanoramaGL - ";

    public static void debug(String tag, String message) {
        Log.d(kPanoramaGLTag + tag, message);
    }

    public static void debug(String tag, Throwable tr) {
        Log.d(kPanoramaGLTag + tag, "", tr);
    }

    /**
     * String.format throws IllegalFormatException when message and args don't match, before
     * anything is logged.
     */
    public static void debug(String tag, String message, Object... args) {
        Log.d(kPanoramaGLTag + tag, String.format(message, args));
    }

    public static void error(String tag, String message) {
        Log.e(kPanoramaGLTag + tag, message);
    }

    public static void error(String tag, Throwable tr) {
        Log.e(kPanoramaGLTag + tag, "", tr);
    }

    public static void error(String tag, String message, Object... args) {
        Log.e(kPanoramaGLTag + tag, String.format(message, args));
    }
}
