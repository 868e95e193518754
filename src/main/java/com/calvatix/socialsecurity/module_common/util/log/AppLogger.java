/*
 * Writes every message at the chosen priority under one tag. All public methods end in a single
 * println, so the aliases differ only in priority, and warn has no short name.
 */
package com.calvatix.socialsecurity.module_common.util.log;

import android.util.Log;

/**
 * The app's log, under the tag "AppLogger". d, log, i and e are short names for debug, debug,
 * info and error.
 */
public final class AppLogger {
    private static final String TAG = "AppLogger";

    private AppLogger() {
    }

    /**
     * String.valueOf turns a null message into the text "null", so a null is logged instead of
     * being refused.
     */
    private static void println(int priority, String message) {
        // Log refuses a null message.
        Log.println(priority, TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        println(Log.DEBUG, message);
    }

    public static void d(String message) {
        debug(message);
    }

    public static void log(String message) {
        debug(message);
    }

    public static void info(String message) {
        println(Log.INFO, message);
    }

    public static void i(String message) {
        info(message);
    }

    public static void warn(String message) {
        println(Log.WARN, message);
    }

    public static void error(String message) {
        println(Log.ERROR, message);
    }

    public static void e(String message) {
        error(message);
    }
}
