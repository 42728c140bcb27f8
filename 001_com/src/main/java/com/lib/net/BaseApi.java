/*
 * Builds OkHttp requests: get puts params in the query string and adds optional headers, and post
 * sends them as a form body. Both hand the builder to send, which adds the identity headers from
 * the application and enqueues the call on NetClient's client. Transport and HTTP failures reach
 * the callback on the main thread, and a successful body goes to JsonCallback.deliver, which
 * parses it and posts the outcome itself. A malformed URL is reported at once on the calling
 * thread.
 */
package com.lib.net;

import com.lib.BaseApplication;
import com.lib.LibConfig;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests to the app's backend. Every request carries the app's identity (token, channel,
 * versionCode, appId) as headers; answers reach the callback on the main thread.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class BaseApi {

    protected BaseApi() {
    }

    public static void get(String url, Map params, JsonCallback callback) {
        getWithHeaders(url, null, params, callback);
    }

    public static void getWithHeaders(String url, Map<String, String> headers, Map params, JsonCallback callback) {
        Request.Builder builder = new Request.Builder();
        try {
            // HttpUrl.get throws IllegalArgumentException for a malformed URL; params must not be
            // null, since its entries are read directly.
            HttpUrl.Builder urlBuilder = HttpUrl.get(NetClient.resolve(url)).newBuilder();
            for (Object entry : params.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                // Keys go through String.valueOf and null values become empty strings.
                urlBuilder.addQueryParameter(String.valueOf(e.getKey()), text(e.getValue()));
            }
            builder.url(urlBuilder.build());
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    // header replaces any earlier value of the same name, so identity headers
                    // added later in send override caller headers with those names.
                    builder.header(e.getKey(), text(e.getValue()));
                }
            }
        } catch (IllegalArgumentException e) {
            // Reported with code -1 on the calling thread, without a request being sent.
            callback.onError(-1, e.getMessage());
            return;
        }
        send(builder, callback);
    }

    public static void post(String url, Map params, JsonCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Object entry : params.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            body.add(String.valueOf(e.getKey()), text(e.getValue()));
        }
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(NetClient.resolve(url)).post(body.build());
        } catch (IllegalArgumentException e) {
            callback.onError(-1, e.getMessage());
            return;
        }
        send(builder, callback);
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    private static void send(Request.Builder builder, final JsonCallback callback) {
        // LibConfig.init must have run; otherwise app is null and the next line throws.
        final BaseApplication app = LibConfig.getApp();
        identity(builder, "token", app.getToken());
        identity(builder, "channel", app.getChannel());
        identity(builder, "versionCode", app.getVersionCode());
        identity(builder, "appId", app.getAppId());
        NetClient.getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // JsonCallback turns this three-argument onError into error -1 with the
                // exception's message.
                NetClient.runOnMain(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status becomes the error code, e.g. 404 gives onError(404, "HTTP
                    // 404").
                    if (!response.isSuccessful()) {
                        final int code = response.code();
                        NetClient.runOnMain(() -> callback.onError(code, "HTTP " + code));
                        return;
                    }
                    // deliver runs on OkHttp's thread and posts its own results; a body that fails
                    // to parse lands in the catch below.
                    callback.deliver(response.body().string(), app.getSuccessCode());
                } catch (final Exception e) {
                    NetClient.runOnMain(() -> callback.onError(call, e, 0));
                } finally {
                    // Closes the response on every path, including after an error.
                    response.close();
                }
            }
        });
    }

    private static void identity(Request.Builder builder, String name, String value) {
        // A null identity value leaves its header out instead of sending it empty.
        if (value != null) {
            builder.header(name, value);
        }
    }
}
