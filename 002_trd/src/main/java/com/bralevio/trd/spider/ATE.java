package com.bralevio.trd.spider;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.bralevio.trd.model.MediaPlayEntity;
import com.callevex.tvseries.model.SourceDefine;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * Spider for the "ate" source. Only play is supported.
 */
public class ATE extends Spider {
    private SourceDefine configEntity;
    private String source = "ate";
    private String base = "";

    @Override
    public void init(Context context, String extend) {
        super.init(context, extend);
        try {
            configEntity = new Gson().fromJson(extend, SourceDefine.class);
            base = configEntity.baseUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String play(String url) {
        String play = "";
        try {
            String responseString = http(url);
            // take the quoted argument of base64decode("...") without the quotes
            String playInfo = responseString.substring(responseString.indexOf("base64decode(") + 14);
            // The -1 drops the closing quote before ");". A page without the marker throws and
            // leaves play empty.
            playInfo = playInfo.substring(0, playInfo.indexOf(");") - 1);
            play = new String(Base64.decode(playInfo, Base64.DEFAULT));
        } catch (Exception e) {
        }
        MediaPlayEntity mediaPlayEntity = new MediaPlayEntity();
        mediaPlayEntity.setUrl(play);
        mediaPlayEntity.setSource(source);
        return new Gson().toJson(mediaPlayEntity);
    }

    @Override
    public boolean hasMethod(String method) {
        String[] methods = {"play"};
        return Arrays.asList(methods).indexOf(method) > -1;
    }

    private String http(String url) {
        String responseString = "";
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("user-agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/130.0.0.0 Safari/537.36");
            // The page itself is sent as the referer.
            headers.put("referer", url);
            GetBuilder getBuilder = OkHttpUtils.get().url(url).headers(headers);
            Response response = getBuilder.build().execute();
            responseString = response.body().string();
        } catch (Exception e) {
        }
        return responseString;
    }
}
