/*
 * Resolves a playable address by loading the page URL passed to play and reading the url field
 * from the JSON assigned to player_aaaa inside a script. play is the only operation it reports
 * supporting.
 */
package com.bralevio.trd.spider;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.bralevio.trd.model.MediaPlayEntity;
import com.callevex.tvseries.model.SourceDefine;
import com.bralevio.trd.model.ZJSPEntitys;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class ZJSP extends Spider {

    private String source = "zjsp";
    private SourceDefine configEntity;
    private String base = "";

    @Override
    public void init(Context context, String config) {
        super.init(context, config);
        try {
            configEntity = new Gson().fromJson(config, SourceDefine.class);
            base = configEntity.baseUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String play(String iku) {
        String playUrl = "";
        try {
            String playHtml = http(iku);
            if (playHtml != null && playHtml.contains("player_aaaa=")) {
                // Adding 12, the length of "player_aaaa=", starts just after the marker, and the
                // cut ends at the first closing script tag. If that tag is missing, substring
                // throws and playUrl stays empty.
                String ikuStr = playHtml.substring(playHtml.indexOf("player_aaaa=") + 12);
                ikuStr = ikuStr.substring(0, ikuStr.indexOf("</script>"));
                ZJSPEntitys.PlayEntity infoEntity = new Gson().fromJson(ikuStr, ZJSPEntitys.PlayEntity.class);
                playUrl = infoEntity.url;
            }
        } catch (Exception e) {
        }

        // A result is built even when no address was found, so callers receive an entity with an
        // empty url rather than an empty string.
        MediaPlayEntity mediaPlayEntity = new MediaPlayEntity();
        mediaPlayEntity.setUrl(playUrl);
        mediaPlayEntity.setSource(source);
        return new Gson().toJson(mediaPlayEntity);
    }

    @Override
    public boolean hasMethod(String name) {
        String[] methods = new String[]{"play"};
        int index = Arrays.asList(methods).indexOf(name);
        return (index > -1);
    }

    private String http(String url) {
        String html = "";
        try {
            Map<String, String> headers = new HashMap<>();
            Response response = OkHttpUtils.get().url(url).headers(headers).build().execute();
            html = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are logged and an empty page is returned, which play treats as no match.
            Log.e("TTT", source + " http error: " + e.getMessage());
        }
        return html;
    }
}
