package com.lib.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lib.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Receives an answer in the envelope {"code","message","data","maxPage"}: a success code with an
 * array as data goes to onListResult (maxPage: another page exists), any other data to onResult,
 * any other code to onError(code, message). Override the methods that matter; the others do
 * nothing, and errors are shown as a toast.
 */
public class JsonCallback<T> {
    private static final Gson GSON = new Gson();
    /**
     * The type each data object, or each element of a data array, is parsed into.
     */
    private final Class<T> clazz;

    public JsonCallback(Context context, Class<T> clazz) {
        this.clazz = clazz;
    }

    public void onResult(T data) {
        onSuccess(data);
    }

    public void onListResult(List<T> list, boolean hasMore) {
        onSuccessList(list, hasMore);
    }

    public void onSuccess(T data) {
    }

    public void onSuccessList(List<T> list, boolean hasMore) {
    }

    public void onError(int code, String msg) {
        ToastUtils.show(msg);
    }

    /** A request that did not complete; it is reported as error -1. */
    public void onError(Call call, Exception e, int id) {
        onError(-1, e.getMessage());
    }

    /** Parses the body on the calling thread and reports the outcome on the main thread. */
    void deliver(String body, String successCode) {
        // Throws for text that is not a JSON object; BaseApi catches it and reports -1.
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        String code = root.get("code").getAsString();
        if (!successCode.equals(code)) {
            // "message" is read first, and "msg" is the fallback.
            JsonElement message = root.has("message") ? root.get("message") : root.get("msg");
            final String msg = message == null || message.isJsonNull() ? "" : message.getAsString();
            // A non-numeric code gives -1, so "E42" gives -1 and "-3" gives -3. A numeric code too
            // large for int throws and ends in BaseApi's catch.
            final int errorCode = code.matches("-?\\d+") ? Integer.parseInt(code) : -1;
            NetClient.runOnMain(() -> onError(errorCode, msg));
            return;
        }
        JsonElement data = root.get("data");
        // An empty array still gives an empty list, not onResult.
        if (data != null && data.isJsonArray()) {
            final List<T> list = new ArrayList<>();
            for (JsonElement item : data.getAsJsonArray()) {
                list.add(GSON.fromJson(item, clazz));
            }
            // A missing maxPage counts as false.
            final boolean maxPage = root.has("maxPage") && root.get("maxPage").getAsBoolean();
            NetClient.runOnMain(() -> onListResult(list, maxPage));
        } else {
            // Missing or JSON-null data gives onResult(null).
            final T result = data == null || data.isJsonNull() ? null : GSON.fromJson(data, clazz);
            NetClient.runOnMain(() -> onResult(result));
        }
    }
}
