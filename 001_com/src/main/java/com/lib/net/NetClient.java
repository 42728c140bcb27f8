package com.lib.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The shared HTTP client and the base URL that relative paths are resolved against. */
public class NetClient {
    /**
     * The default client, without timeouts, is used until init.
     */
    private static OkHttpClient client = new OkHttpClient();
    /**
     * Empty until init, so a relative path stays relative and HttpUrl rejects it as error -1.
     */
    private static String baseUrl = "";
    private static Handler mainHandler;

    public static void init(Context context, String url) {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        baseUrl = url;
    }

    static OkHttpClient getClient() {
        return client;
    }

    /** An absolute URL is kept; a path such as "/itv/video/list" is put behind the base URL. */
    static String resolve(String url) {
        // "http" also matches "https".
        return url.startsWith("http") ? url : baseUrl + url;
    }

    /**
     * Synchronized because OkHttp's threads call it; the handler is created once, on first use.
     */
    static synchronized void runOnMain(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
