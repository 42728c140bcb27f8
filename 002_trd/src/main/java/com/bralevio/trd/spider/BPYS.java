package com.bralevio.trd.spider;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.bralevio.trd.model.BPYSEntitys;
import com.bralevio.trd.model.MediaPlayEntity;
import com.callevex.tvseries.model.SourceDefine;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * Spider for the "bpys" source. Only play is supported.
 */
public class BPYS extends Spider {
    private SourceDefine configEntity;
    private String source = "bpys";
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
            String responseString = http(base + url);
            // the page embeds the player config as JSON after "player_aaaa="
            if (responseString != null && responseString.contains("player_aaaa=")) {
                // 12 is the length of "player_aaaa=", so playInfo starts at the JSON object.
                String playInfo = responseString.substring(responseString.indexOf("player_aaaa=") + 12);
                // The JSON must end right before the closing script tag. A trailing ";" would make
                // parsing fail and leave play empty.
                playInfo = playInfo.substring(0, playInfo.indexOf("</script>"));
                BPYSEntitys.PlayEntity playEntity = new Gson().fromJson(playInfo, BPYSEntitys.PlayEntity.class);
                play = playEntity.url;
            }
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

    /**
     * Returns "" on any failure and logs it under the "TTT" tag.
     */
    private String http(String url) {
        String responseString;
        try {
            Map<String, String> headers = new HashMap<>();
            GetBuilder getBuilder = OkHttpUtils.get().url(url).headers(headers);
            Response response = getBuilder.build().execute();
            responseString = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            responseString = "";
            Log.e("TTT", source + " http error: " + e.getMessage());
        }
        return responseString;
    }
}
