package com.lib.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.lib.LibConfig;

/** Toasts from any thread; before LibConfig.init there is no context and nothing is shown. */
public class ToastUtils {
    /**
     * Posting through the main looper lets show be called from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final String msg) {
        if (TextUtils.isEmpty(msg) || LibConfig.getApp() == null) {
            return;
        }
        // The app is read again when the toast runs.
        MAIN.post(() -> Toast.makeText(LibConfig.getApp(), msg, Toast.LENGTH_SHORT).show());
    }

    public static void showToast(String msg) {
        show(msg);
    }
}
