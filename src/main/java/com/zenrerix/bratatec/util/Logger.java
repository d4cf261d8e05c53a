/*
 * Singleton logger that writes every message under one fixed tag; each method logs only when the
 * configured level is at or below its own priority. makeLogTag builds prefixed tags that fit a
 * 23-character limit.
 */
package com.zenrerix.bratatec.util;

import android.util.Log;

/**
 * This Class handles logging
 *
 */
public class Logger {
    public static final String TAG = "Dariche_";

    public static final int CAMERA_ACTIVITY_RESULT = 1;

    private static final int MAX_LOG_TAG_LENGTH = 23;

    public String makeLogTag(String str) {
        // The prefix is 8 characters, so names longer than 15 characters are cut to 14: a
        // 20-character name yields an 8 + 14 = 22-character tag.
        if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            return TAG + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }

        return TAG + str;
    }

    /**
     * Don't use this when obfuscating class names!
     */
    public String makeLogTag(Class cls) {
        return makeLogTag(cls.getSimpleName());
    }

    private static final int LOG_PREFIX_LENGTH = TAG.length();

    /**
     * The only instance; its level is VERBOSE, the lowest Android priority, so every level check
     * passes.
     */
    private static Logger logger = new Logger(Log.VERBOSE);

    private int logLevel;

    private Logger(int level) {
        logLevel = level;
    }

    public static Logger instance() {
        return logger;
    }

    public void e(String message) {
        if (logLevel <= Log.ERROR) {
            Log.e(Logger.TAG, message);
        }
    }

    public void e(String message, Throwable tr) {
        if (logLevel <= Log.ERROR) {
            Log.e(Logger.TAG, message, tr);
        }
    }

    /*
     * Warnings are always logged, regardless of the log level.
     */
    public void w(String message) {
        Log.w(Logger.TAG, message);
    }

    public void w(String message, Throwable tr) {
        if (logLevel <= Log.WARN) {
            Log.w(Logger.TAG, message, tr);
        }
    }

    public void i(String message) {
        if (logLevel <= Log.INFO) {
            Log.i(Logger.TAG, message);
        }
    }

    public void i(String message, Throwable tr) {
        if (logLevel <= Log.INFO) {
            Log.i(Logger.TAG, message, tr);
        }
    }

    public void d(String message, Throwable tr) {
        if (logLevel <= Log.DEBUG) {
            Log.d(Logger.TAG, message, tr);
        }
    }

    public void d(String message) {
        if (logLevel <= Log.DEBUG) {
            Log.d(Logger.TAG, message);
        }
    }

    public void v(String message) {
        if (logLevel <= Log.VERBOSE) {
            Log.v(Logger.TAG, message);
        }
    }
}
