/*
 * Stand-in for network_wrapper's NetworkLogger (the library isn't served): the log under the tag
 * "NetworkLogger"; log and logDebug are debug, logInfo is info.
 */
package com.coine.android_cancer.network_wrapper.log;

import android.util.Log;

public final class NetworkLogger {
    private static final String TAG = "NetworkLogger";

    private NetworkLogger() {
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String message) {
        debug(message);
    }

    public static void logDebug(String message) {
        debug(message);
    }

    public static void logInfo(String message) {
        info(message);
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
