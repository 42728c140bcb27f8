/*
 * Writes to the Android log: info, debug and warning lines only when LibConfig's debug flag is
 * set, and error lines always.
 */
package com.lib.util;

import android.util.Log;

import com.lib.LibConfig;

/** Log lines; only errors are written in a release build. */
public class Logger {

    public static void log(String tag, String msg) {
        if (LibConfig.isDebug()) {
            Log.i(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (LibConfig.isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (LibConfig.isDebug()) {
            Log.w(tag, msg);
        }
    }

    /**
     * Not gated by the flag, so errors are logged in release builds too.
     */
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
