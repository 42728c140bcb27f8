/*
 * Adapts one video site's app API to the Spider contract. search and sourceSearch POST a signed
 * form to the searchList endpoint. play resolves a stream address either from a parse URL carried
 * in its argument or from the vodParse endpoint. Every API reply goes through format, which checks
 * the status code and AES-decrypts the data field with the key and IV from the config's extra
 * JSON. The base URL is set in init and may later be replaced by a background fetch, and each
 * public method returns a Gson JSON string, or an empty string on any failure.
 */
package com.bralevio.trd.spider;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.model.MediaListUnion;
import com.bralevio.trd.model.MediaPlayEntity;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.model.SourceSearchEntity;
import com.callevex.tvseries.model.SourceSearchUnion;
import com.bralevio.trd.model.YYYSEntitys;
import com.bralevio.trd.util.AESUtils;
import com.bralevio.trd.util.SimpleMD5;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

public class YYYS extends Spider {

    /**
     * Tag written into search and play results; sourceSearch uses the source from the config
     * instead.
     */
    private String source = "yyys";
    private SourceDefine configEntity;
    /**
     * Root that every endpoint path is appended to; written by init and again by the thread
     * started in initConfig, so calls made before that thread finishes use the configured baseUrl.
     */
    private String base = "";
    /**
     * Holds the AES key and IV; stays null if init fails before parsing it, and then aesEncode and
     * aesDecrypt use their fallback constants.
     */
    private YYYSEntitys.ExtraEntity extra;
    /**
     * Sent as User-Agent by getHeaders, and used by play when the decoded argument has no
     * user_agent.
     */
    private String userAgent = "okhttp/3.14.9";

    @Override
    public void init(Context context, String config) {
        super.init(context, config);
        try {
            // A parse failure here skips the remaining steps, including initConfig, and is only
            // printed.
            configEntity = new Gson().fromJson(config, SourceDefine.class);
            base = configEntity.baseUrl;
            extra = new Gson().fromJson(configEntity.extra, YYYSEntitys.ExtraEntity.class);
            // Started last so the background fetch can only overwrite base after the configured
            // baseUrl has been assigned.
            initConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String sourceSearch(String key) {
        String result = "";
        try {
            // Always queries page 1 with type_id 0, so titles that appear only on later result
            // pages are never matched.
            String searchUrl = base + "/api.php/getappapi.index/searchList";
            Map<String, String> headers = getHeaders();
            Map<String, String> params = new HashMap<>();
            params.put("keywords", key);
            params.put("type_id", "0");
            params.put("page", "1");
            String searchHtml = http(searchUrl, params, headers);
            String searchListJson = format(searchHtml);
            // An empty string here means the server returned a code other than 1; a failed request
            // instead throws inside format and lands in the catch, with the same empty result.
            if (TextUtils.isEmpty(searchListJson)) return result;

            YYYSEntitys.SearchEntity searchEntity = new Gson().fromJson(searchListJson, YYYSEntitys.SearchEntity.class);
            SourceSearchEntity sourceSearch = null;
            List<SourceSearchEntity> weightList = new ArrayList<>();
            for (YYYSEntitys.SearchEntity.SearchListEntity vodEntity : searchEntity.search_list) {
                SourceSearchEntity searchItemEntity = new SourceSearchEntity();
                searchItemEntity.setText(configEntity.name);
                searchItemEntity.setSource(configEntity.source);
                searchItemEntity.setUrl(vodEntity.vod_id + "");
                searchItemEntity.setName(vodEntity.vod_name);
                searchItemEntity.setImage(vodEntity.vod_pic);
                String findName = vodEntity.vod_name.trim();
                // The first exact match becomes the primary result. Only the returned name is
                // trimmed, not the key, and the comparison is case-sensitive, so a key with
                // surrounding spaces matches nothing.
                if (key.equals(findName) && sourceSearch == null) {
                    sourceSearch = searchItemEntity;
                }
                // Collects every exact match, including the primary one, so for the names "Alive "
                // and "Alive" both are listed and the first is primary.
                if (findName.equals(key)) {
                    weightList.add(searchItemEntity);
                }
            }
            // With no exact match the union carries a null primary and an empty list rather than
            // an empty string.
            SourceSearchUnion union = new SourceSearchUnion(sourceSearch, weightList);
            result = new Gson().toJson(union);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String search(int page, String name) {
        String result = "";
        try {
            String searchUrl = base + "/api.php/getappapi.index/searchList";
            Map<String, String> headers = getHeaders();
            Map<String, String> params = new HashMap<>();
            params.put("keywords", name);
            params.put("type_id", "0");
            // Unlike sourceSearch, this forwards the caller's page number and returns every hit
            // without filtering by name.
            params.put("page", page + "");
            String searchHtml = http(searchUrl, params, headers);
            String searchListJson = format(searchHtml);
            if (TextUtils.isEmpty(searchListJson)) return result;

            YYYSEntitys.SearchEntity searchEntity = new Gson().fromJson(searchListJson, YYYSEntitys.SearchEntity.class);
            List<MediaItemEntity> mediaList = new ArrayList<>();
            for (YYYSEntitys.SearchEntity.SearchListEntity vodEntity : searchEntity.search_list) {
                MediaItemEntity mediaItemEntity = new MediaItemEntity();
                // Uses the fixed source tag rather than the config's, and sets score and actor to
                // empty strings.
                mediaItemEntity.setSource(source);
                mediaItemEntity.setName(vodEntity.vod_name);
                mediaItemEntity.setImage(vodEntity.vod_pic);
                mediaItemEntity.setUrl(vodEntity.vod_id + "");
                mediaItemEntity.setScore("");
                mediaItemEntity.setActor("");
                mediaList.add(mediaItemEntity);
            }
            MediaListUnion mediaSearchUnion = new MediaListUnion(mediaList, false);
            result = new Gson().toJson(mediaSearchUnion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String play(String iku) {
        String result = "";
        try {
            // The argument is Base64 text of a JSON object; the fields read from it are
            // user_agent, parse_api_url, parse_api, url and token.
            String ikuJson = new String(Base64.decode(iku, Base64.DEFAULT));
            JSONObject object = new JSONObject(ikuJson);
            String userAgent = object.optString("user_agent");
            if (TextUtils.isEmpty(userAgent)) userAgent = this.userAgent;
            String playUrl = "";
            String parseApiUrl = object.optString("parse_api_url");
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", userAgent);

            //带url直接返回
            if (!TextUtils.isEmpty(parseApiUrl) && parseApiUrl.contains("url=")) {
                Response playRes = OkHttpUtils.get().headers(headers).url(parseApiUrl).build().execute();
                String playHtml = playRes.body().string();
                JSONObject tx_json = new JSONObject(playHtml);
                playUrl = tx_json.optString("url");
                // A parser reply carries either a top-level url or one nested under data. If
                // neither exists, optJSONObject returns null, the next call throws, and play
                // returns an empty string.
                if (TextUtils.isEmpty(playUrl)) {
                    playUrl = tx_json.optJSONObject("data").optString("url");
                }
            } else {
                String playApiUrl = base + "/api.php/getappapi.index/vodParse";
                Map<String, String> params = new HashMap<>();
                String token = object.optString("token");
                String url = object.optString("url");
                String parseApi = object.optString("parse_api");
                if (TextUtils.isEmpty(parseApi)) {
                    parseApi = object.optString("parse_api_url");
                }
                if (!TextUtils.isEmpty(parseApi)) {
                    // Strips the episode address out of the parser prefix; for example, parse_api
                    // "P?v=X" with url "X" becomes "P?v=".
                    parseApi = parseApi.replace(url, "");
                }
                params.put("parse_api", parseApi);
                // The raw address is AES-encrypted with the same key and IV as the signature, then
                // URL-encoded for the form body.
                params.put("url", URLEncoder.encode(aesEncode(url), "utf-8"));
                params.put("token", token);
                // This request sends an empty header map, so it carries neither the signature
                // headers nor the custom User-Agent.
                String playHtml = http(playApiUrl, params, new HashMap<>());
                String playHtmlJson = format(playHtml);
                if (TextUtils.isEmpty(playHtmlJson)) return result;
                // 解密后的 data 是 {"json": "{\"url\": ...}"}
                playUrl = new JSONObject(new JSONObject(playHtmlJson).optString("json")).optString("url");
            }
            // matches needs the whole string to end in the extension, so "x/a.png" is rejected
            // while "x/a.png?t=1" passes; a rejected address yields an empty string.
            if (playUrl.matches(".+\\.(jpg|png|jpeg)")) return result;

            MediaPlayEntity mediaPlayEntity = new MediaPlayEntity();
            mediaPlayEntity.setSource(source);
            mediaPlayEntity.setUrl(playUrl);
            result = new Gson().toJson(mediaPlayEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean hasMethod(String name) {
        // Membership test against the three overridden operations; any other name, including null,
        // gives false.
        String[] methods = new String[]{"play", "search", "sourceSearch"};
        int index = Arrays.asList(methods).indexOf(name);
        return (index > -1);
    }

    private Map<String, String> getHeaders() {
        // Seconds since the epoch as text. The same value feeds the verify time, the MD5 device id
        // and the AES sign, and headers are rebuilt for each request so the timestamp is current.
        String time = (System.currentTimeMillis() / 1000L) + "";
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", userAgent);
        headers.put("Referer", base);
        headers.put("app-version-code", "547");
        headers.put("app-ui-mode", "light");
        headers.put("app-api-verify-time", time);
        headers.put("app-user-device-id", SimpleMD5.md5(time));
        headers.put("app-api-verify-sign", aesEncode(time));
        return headers;
    }

    private String aesEncode(String text) {
        // Falls back to a fixed constant whenever extra is missing or the field is empty; key and
        // IV fall back independently.
        return AESUtils.encode(text,
                (extra == null || TextUtils.isEmpty(extra.key)) ? "YOUR_AES_KEY_HERE" : extra.key,
                (extra == null || TextUtils.isEmpty(extra.iv)) ? "YOUR_AES_KEY_HERE" : extra.iv
        );
    }

    private String aesDecrypt(String text) {
        return AESUtils.decode(text,
                (extra == null || TextUtils.isEmpty(extra.key)) ? "YOUR_AES_KEY_HERE" : extra.key,
                (extra == null || TextUtils.isEmpty(extra.iv)) ? "YOUR_AES_KEY_HERE" : extra.iv
        );
    }

    // The API wraps its payload in an encrypted "data" field; code 1 means success
    private String format(String result) {
        // If result is empty, as http returns on failure, Gson yields null and the next line
        // throws; the callers catch that and return an empty string.
        YYYSEntitys.ResponseEntity responseEntity = new Gson().fromJson(result, YYYSEntitys.ResponseEntity.class);
        if (responseEntity.code != 1) return "";
        String data = responseEntity.data.toString();
        return aesDecrypt(data);
    }

    private String http(String url, Map<String, String> params, Map<String, String> headers) {
        String html = "";
        try {
            // Sends params as a form body; any error, including a network failure, is dropped
            // silently and an empty string is returned.
            Response response = OkHttpUtils.post().params(params).headers(headers).url(url).build().execute();
            html = response.body().string();
        } catch (Exception e) {
        }
        return html;
    }

    private void initConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String configHtml = "";
                    // Runs on its own thread because this is a blocking network call made from
                    // init.
                    Response response = OkHttpUtils.get().url("http://host.yyys.news/250123.txt").build().execute();
                    configHtml = response.body().string().trim();
                    // Only a non-empty trimmed body replaces base; on failure base keeps the
                    // configured baseUrl.
                    if (!TextUtils.isEmpty(configHtml)) {
                        base = configHtml;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
