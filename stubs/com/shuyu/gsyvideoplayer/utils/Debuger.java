// Stand-in for GSYVideoPlayer v6.0.3 (not served by a registry): plain, no decoding.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

/** Switches the player's debug log on and off. */
public class Debuger {

    private static final String TAG = "GSYVideoPlayer";
    private static boolean debugMode = false;

    public static void enable() {
        debugMode = true;
    }

    public static void disable() {
        debugMode = false;
    }

    /** Logs only while enabled (the stand-in's own use). */
    public static void printfLog(String message) {
        if (debugMode && message != null) {
            Log.i(TAG, message);
        }
    }
}
