/*
 * Turns a video address into a playable link by trying parse services in order. The first hit is
 * returned as MediaPlayEntity JSON, and an empty string means no service produced one.
 */
package com.bralevio.trd.parse;

import android.text.TextUtils;

import com.bralevio.trd.model.MediaPlayEntity;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public class VideoParse {

    /**
     * 依次用解析地址解析视频地址（解析地址 + 视频地址），返回第一个解析出的直链；都失败返回 ""
     */
    public static String doParse(List<String> parseUrls, String videoUrl) {
        if (parseUrls == null) return "";
        for (String parseUrl : parseUrls) {
            try {
                // This is a blocking call, so it must not run on the main thread. The parse
                // address is simply put in front of the video address.
                Response response = OkHttpUtils.get().url(parseUrl + videoUrl).build().execute();
                JSONObject json = new JSONObject(response.body().string());
                String playUrl = json.optString("url");
                // The link is read from the top-level url first and from data.url when that is
                // empty.
                if (TextUtils.isEmpty(playUrl) && json.optJSONObject("data") != null) {
                    playUrl = json.optJSONObject("data").optString("url");
                }
                if (!TextUtils.isEmpty(playUrl)) {
                    MediaPlayEntity mediaPlayEntity = new MediaPlayEntity();
                    mediaPlayEntity.setUrl(playUrl);
                    // Only url is set, so Gson leaves out the other fields, which are still null.
                    return new Gson().toJson(mediaPlayEntity);
                }
            } catch (Exception e) {
                // Any failure, such as a network error or bad JSON, moves on to the next parse
                // address.
                e.printStackTrace();
            }
        }
        return "";
    }
}
