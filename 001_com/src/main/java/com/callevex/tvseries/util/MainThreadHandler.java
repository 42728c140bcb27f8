/*
 * Posts runnables to the application's main looper from any thread. The handler is created when
 * the class first loads, which calling the empty init forces.
 */
package com.callevex.tvseries.util;

import android.os.Handler;

import com.callevex.tvseries.IApplication;

public class MainThreadHandler {

    public static Handler handler = new Handler(IApplication.getInstance().getMainLooper());

    public static void init(){};

    public static void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        if (delayMillis == 0) {
            handler.post(r);
        } else {
            handler.postDelayed(r, delayMillis);
        }
    }
}
