package com.bralevio.trd.spider;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bralevio.trd.model.AKYSEntitys;
import com.bralevio.trd.model.MediaPlayEntity;
import com.callevex.tvseries.model.SourceDefine;
import com.bralevio.trd.util.AESUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * Spider for the "akys" source. It only resolves play addresses and gets episode lists elsewhere.
 */
public class AKYS extends Spider {
    private SourceDefine configEntity;
    private String source = "akys";
    private String base = "";
    private AKYSEntitys.ExtraEntity extra;

    @Override
    public void init(Context context, String extend) {
        super.init(context, extend);
        try {
            configEntity = new Gson().fromJson(extend, SourceDefine.class);
            base = configEntity.baseUrl;
            extra = new Gson().fromJson(configEntity.extra, AKYSEntitys.ExtraEntity.class);
            // Started after base is set from config, so the config value serves until the
            // background fetch replaces it.
            initBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String play(String url) {
        String play = "";
        try {
            String api = base + "/api.php/qijiappapi.index/vodParse";
            // path is "parseApi|url"
            String[] urlArr = url.split("\\|");
            // The verify time is in whole seconds. The sign below is this same string encrypted
            // with the key, so the two headers must come from one value.
            String nowTime = (System.currentTimeMillis() / 1000) + "";
            Map<String, String> headers = new HashMap<>();
            headers.put("app-api-verify-time", nowTime);
            // The key doubles as the IV. Both fall back to the same default when extra is null.
            headers.put("app-api-verify-sign", AESUtils.encode(nowTime, extra == null ? "sada21321sdq231d" : extra.key, extra == null ? "sada21321sdq231d" : extra.key));
            headers.put("app-ui-mode", "light");
            headers.put("app-user-device-id", "");
            headers.put("app-version-code", "");
            Map<String, String> params = new HashMap<>();
            params.put("parse_api", urlArr[0]);
            params.put("url", urlArr[1]);
            params.put("player_parse_type", "1");
            params.put("token", "");
            PostFormBuilder postBuilder = OkHttpUtils.post().url(api).headers(headers).params(params);
            Response response = postBuilder.build().execute();
            String responseString = response.body().string();
            responseString = format(responseString);
            MediaPlayEntity mediaPlayEntity = new MediaPlayEntity();
            mediaPlayEntity.setSource(source);
            if (!TextUtils.isEmpty(responseString)) {
                if (!responseString.startsWith("error")) {
                    AKYSEntitys.PlayEntity playEntity = new Gson().fromJson(responseString, AKYSEntitys.PlayEntity.class);
                    // The decrypted payload holds another JSON string in its json field, which
                    // must be parsed a second time.
                    AKYSEntitys.PlayEntity.PlayInfo playInfo = new Gson().fromJson(playEntity.json, AKYSEntitys.PlayEntity.PlayInfo.class);
                    mediaPlayEntity.setUrl(playInfo.url);
                    play = new Gson().toJson(mediaPlayEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return play;
    }

    @Override
    public boolean hasMethod(String method) {
        String[] methods = {"play"};
        return Arrays.asList(methods).indexOf(method) > -1;
    }

    // fetches the current API base address in the background
    private void initBase() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GetBuilder getBuilder = OkHttpUtils.get().url("https://aysappto.oss-cn-chengdu.aliyuncs.com/qj2.txt");
                    Response response = getBuilder.build().execute();
                    String responseString = response.body().string().trim();
                    if (!TextUtils.isEmpty(responseString)) {
                        // The body is trimmed, so the text file's trailing newline does not become
                        // part of base.
                        base = responseString;
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Only code 1 counts as success, and then data must be an encrypted string. A non-string data
     * makes getAsString throw, which play catches.
     */
    public String format(String enData) {
        if (TextUtils.isEmpty(enData)) return "error:";
        AKYSEntitys.ResponseEntity responseEntity = new Gson().fromJson(enData, AKYSEntitys.ResponseEntity.class);
        String deString = "error:";
        if (responseEntity.code == 1) {
            String codeData = responseEntity.data.getAsString();
            deString = AESUtils.decode(codeData, extra == null ? "sada21321sdq231d" : extra.key, extra == null ? "sada21321sdq231d" : extra.key);
        } else {
            deString += responseEntity.msg;
        }
        return deString;
    }
}
