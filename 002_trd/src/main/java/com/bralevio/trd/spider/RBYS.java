/*
 * Adapts a remote video API to the Spider interface. init parses a JSON config into a base URL,
 * plus an extra block that holds the signing key. sourceSearch and search post a signed keyword
 * query through http, then turn the returned list into either source-match JSON or paged media
 * JSON. play signs a GET URL built from the id and wraps the returned stream URL and any user
 * agent. Each public call catches its exceptions and returns an empty string, and init must run
 * first so that base, configEntity and extra are set.
 */
package com.bralevio.trd.spider;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.model.MediaListUnion;
import com.bralevio.trd.model.MediaPlayEntity;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.model.SourceSearchEntity;
import com.callevex.tvseries.model.SourceSearchUnion;
import com.bralevio.trd.model.TTYSEntitys;
import com.bralevio.trd.util.SimpleMD5;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RBYS extends Spider {

    /**
     * Source tag written into search and play results; sourceSearch uses configEntity.source
     * instead.
     */
    private String source = "rbys";
    /**
     * Stays empty until init succeeds, in which case request URLs are only the path.
     */
    private String base = "";
    private SourceDefine configEntity;
    /**
     * Holds the md5Key used to sign every request; while it is null, signing falls back to a fixed
     * literal key.
     */
    private TTYSEntitys.ExtraEntity extra;

    @Override
    public void init(Context context, String extend) {
        super.init(context, extend);
        try {
            // If parsing throws here, the fields set after this point keep their previous values,
            // so base can stay empty and extra null.
            configEntity = new Gson().fromJson(extend, SourceDefine.class);
            base = configEntity.baseUrl;
            extra = new Gson().fromJson(configEntity.extra, TTYSEntitys.ExtraEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String sourceSearch(String wd) {
        try {
            String sourceSearchURL = base + "/v3/home/search";
            TreeMap<String, String> params = new TreeMap<>();
            params.put("keyword", wd);
            params.put("page", "1");
            params.put("limit", "12");
            // http adds timestamp and sign to this map before posting and returns an empty string
            // on any request failure, which the next check passes on to the caller.
            String result = http(sourceSearchURL, params);
            if (TextUtils.isEmpty(result)) return "";

            TTYSEntitys.SearchEntity searchResult = new Gson().fromJson(result, TTYSEntitys.SearchEntity.class);
            List<SourceSearchEntity> searchList = new ArrayList<>();
            SourceSearchEntity match = null;
            // A response with no data or list throws a NullPointerException, which the catch below
            // turns into an empty string.
            for (TTYSEntitys.ListEntity vod: searchResult.data.list) {
                SourceSearchEntity it = new SourceSearchEntity();
                it.setText(configEntity.name);
                it.setSource(configEntity.source);
                it.setUrl(vod.vod_id + "");
                it.setName(vod.vod_name);
                it.setImage(vod.vod_pic);
                String name = vod.vod_name;
                // Only items whose name equals the keyword exactly are kept, and match is the
                // first of them: for keyword "A" with results "A", "AB", "A", the list holds two
                // items and match is the first.
                if(wd.equals(name) && match == null) match = it;
                if(name.equals(wd)) searchList.add(it);
            }
            SourceSearchUnion searchUnion = new SourceSearchUnion(match, searchList);
            return new Gson().toJson(searchUnion);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String search(int pg, String wd) {
        try {
            String sourceSearchURL = base + "/v3/home/search";
            TreeMap<String, String> params = new TreeMap<>();
            params.put("keyword", wd);
            params.put("page", pg + "");
            params.put("limit", "12");
            String result = http(sourceSearchURL, params);
            if (TextUtils.isEmpty(result)) return "";

            TTYSEntitys.SearchEntity searchResult = new Gson().fromJson(result, TTYSEntitys.SearchEntity.class);
            List<MediaItemEntity> mediaSearchList = new ArrayList<>();
            for (TTYSEntitys.ListEntity vod: searchResult.data.list) {
                MediaItemEntity it = new MediaItemEntity();
                it.setSource(source);
                it.setName(vod.vod_name);
                it.setImage(vod.vod_pic);
                it.setUrl(vod.vod_id + "");
                it.setScore("");
                it.setActor("");
                mediaSearchList.add(it);
            }
            // More pages are assumed only when a full page of 12 came back: 12 items give true, 7
            // give false.
            MediaListUnion mediaSearchUnion = new MediaListUnion(mediaSearchList, mediaSearchList.size() >= 12);
            return new Gson().toJson(mediaSearchUnion);
        } catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String play(String id) {
        try {
            // The id is split on "|" and its first two parts are joined with no separator; an id
            // without "|" throws ArrayIndexOutOfBoundsException, caught below to return an empty
            // string.
            String[] idx = id.split("\\|");
            String url = idx[0] + idx[1];
            String time = System.currentTimeMillis()/1000L + "";
            // request signature: md5 of the key followed by the timestamp in seconds
            String sign = SimpleMD5.md5((extra == null ? "YOUR_MD5_KEY" : extra.md5Key) + time);
            url += "&timestamp=" + time;
            url += "&sign=" + sign;
            String result = OkHttpUtils.get().url(url).build().execute().body().string();
            if (TextUtils.isEmpty(result)) return "";

            TTYSEntitys.PlayEntity playResult = new Gson().fromJson(result, TTYSEntitys.PlayEntity.class);
            MediaPlayEntity playEntity = new MediaPlayEntity();
            playEntity.setSource(source);
            playEntity.setUrl(playResult.url);
            // The user-agent header is attached only when the response supplies one; otherwise
            // playHeaders stays unset.
            if (!TextUtils.isEmpty(playResult.uA)) {
                Map<String, String> headers = new HashMap<>();
                headers.put("user-agent", playResult.uA);
                playEntity.setPlayHeaders(new Gson().toJson(headers));
            }
            return new Gson().toJson(playEntity);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public boolean hasMethod(String name) {
        String[] allMethods = new String[]{"sourceSearch", "search", "play"};
        // Matching is exact and case-sensitive against the three listed names.
        return Arrays.asList(allMethods).indexOf(name) > -1;
    }

    /**
     * Adds a Unix-seconds timestamp and a sign of md5(key + timestamp) to the caller's map, then
     * posts the map as form fields with a fixed User-Agent. The sign covers only the key and time,
     * not the query fields.
     */
    private String http(String url, TreeMap<String, String> params) {
        try {
            String time = System.currentTimeMillis()/1000L + "";
            String sign = SimpleMD5.md5((extra == null ? "YOUR_MD5_KEY" : extra.md5Key) + time);
            params.put("timestamp", time);
            params.put("sign", sign);
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", "okhttp-okgo/jeasonlzy");
            return OkHttpUtils.post().url(url).headers(headers).params(params).build().execute().body().string();
        } catch (Exception e) {
            // Failures are logged and reported as an empty string, so callers cannot tell an error
            // from an empty body.
            Log.e("TTT", source + " http error: " + e.getMessage() + ",# error url = " + url);
        }
        return "";
    }
}
