// Stand-in for okhttputils' Callback (not served by any registry): the members this project calls, on okhttp3.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Runs on okhttp's worker thread and turns a successful response into the result. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** Runs on the main thread. */
    public abstract void onError(Call call, Exception e, int id);

    /** Runs on the main thread. */
    public abstract void onResponse(T response, int id);

    /** Runs on the main thread; progress is a fraction from 0 to 1. */
    public void inProgress(float progress, long total, int id) {
    }
}
