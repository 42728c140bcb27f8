// Stand-in for okhttputils' RequestCall (not served by any registry): the members this project calls, on okhttp3.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static Handler mainHandler;

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** Runs the request on the calling thread; non-2xx responses are returned, not thrown. */
    public Response execute() throws IOException {
        return newCall().execute();
    }

    /**
     * Runs the request on okhttp's worker threads. parseNetworkResponse runs there too; onResponse
     * and onError are delivered on the Android main thread. A non-2xx response goes to onError.
     */
    public <T> void execute(final Callback<T> callback) {
        newCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        deliverError(callback, call, new IOException("Canceled"));
                        return;
                    }
                    if (!response.isSuccessful()) {
                        deliverError(callback, call, new IOException("Request failed, response code is: " + response.code()));
                        return;
                    }
                    // The id here is always 0, while okhttputils passes the id set on the builder.
                    final T result = callback.parseNetworkResponse(response, 0);
                    mainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, 0);
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, call, e);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private Call newCall() {
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
    }

    private static void deliverError(final Callback<?> callback, final Call call, final Exception e) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, 0);
            }
        });
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
