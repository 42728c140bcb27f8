/*
 * Wraps a remote video search and playback API as a Spider. Configuration comes first: init parses
 * the JSON passed in into the base URL, the display metadata and a signing key. The two search
 * methods post a keyword query through the shared http helper, then turn the JSON reply into the
 * app's search or list types. play signs a GET request itself. Each public method returns a JSON
 * string, or "" on any failure.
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

import okhttp3.Response;

public class LKYS extends Spider {

    private String source = "lkys";
    private String base = "";
    private TTYSEntitys.ExtraEntity extra;
    private SourceDefine configEntity;

    /**
     * Sets up the fields every other method reads. If parsing throws, the error is printed and
     * base stays "". configEntity may then be null, so sourceSearch fails into its own catch. A
     * null extra makes both signing paths fall back to the literal key.
     */
    @Override
    public void init(Context context, String extend) {
        super.init(context, extend);
        try {
            configEntity = new Gson().fromJson(extend, SourceDefine.class);
            base = configEntity.baseUrl;
            extra = new Gson().fromJson(configEntity.extra, TTYSEntitys.ExtraEntity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always asks for page 1 with a limit of 12. find holds the first result whose vod_name
     * exactly equals wd, and findList gathers every exact match, so near-miss titles are dropped
     * from both.
     */
    @Override
    public String sourceSearch(final String wd) {
        try {
            String url = base + "/v3/home/search";
            TreeMap<String, String> data = new TreeMap<>();
            data.put("keyword", wd);
            data.put("page", "1");
            data.put("limit", "12");
            String result = http(url, data);
            if (TextUtils.isEmpty(result)) {
                return "";
            }
            TTYSEntitys.SearchEntity searchEntity = new Gson().fromJson(result, TTYSEntitys.SearchEntity.class);
            SourceSearchEntity find = null;
            List<SourceSearchEntity> findList = new ArrayList<>();
            for (TTYSEntitys.ListEntity vodEntity : searchEntity.data.list) {
                SourceSearchEntity it = new SourceSearchEntity();
                it.setText(configEntity.name);
                it.setSource(configEntity.source);
                it.setUrl(vodEntity.vod_id + "");
                it.setName(vodEntity.vod_name);
                it.setImage(vodEntity.vod_pic);
                String findName = vodEntity.vod_name;
                if (wd.equals(findName) && find == null) {
                    find = it;
                }
                if (findName.equals(wd)) {
                    findList.add(it);
                }
            }
            SourceSearchUnion item = new SourceSearchUnion(find, findList);
            return new Gson().toJson(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * vod_id is kept as the item URL and is later passed back as an id. The has-more flag is true
     * only when a full page of 12 came back. For example, 12 items means more pages are assumed,
     * and 11 means this is the last page.
     */
    @Override
    public String search(final int page, final String wd) {
        try {
            String url = base + "/v3/home/search";
            TreeMap<String, String> data = new TreeMap<>();
            data.put("keyword", wd);
            data.put("page", page + "");
            data.put("limit", "12");
            String result = http(url, data);
            if (TextUtils.isEmpty(result)) {
                return "";
            }
            TTYSEntitys.SearchEntity searchEntity = new Gson().fromJson(result, TTYSEntitys.SearchEntity.class);
            List<MediaItemEntity> itemList = new ArrayList<>();
            for (TTYSEntitys.ListEntity vodEntity : searchEntity.data.list) {
                MediaItemEntity item = new MediaItemEntity();
                item.setSource(source);
                item.setName(vodEntity.vod_name);
                item.setImage(vodEntity.vod_pic);
                item.setUrl(vodEntity.vod_id + "");
                item.setScore("");
                item.setActor("");
                itemList.add(item);
            }
            MediaListUnion mediaSearchUnion = new MediaListUnion(itemList, itemList.size() >= 12);
            return new Gson().toJson(mediaSearchUnion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The id is split on "|" and its first two pieces are joined, so "a|b" gives "ab". An id with
     * fewer than two pieces throws, which is caught and returns "".
     */
    @Override
    public String play(final String id) {
        try {
            String[] pathArr = id.split("\\|");
            String path = pathArr[0] + pathArr[1];
            // Unix seconds from integer division, e.g. 12345678 ms becomes "12345". The same value
            // goes into both the sign and the timestamp parameter.
            String time = System.currentTimeMillis() / 1000 + "";
            String md5Key = extra == null ? "YOUR_MD5_KEY" : extra.md5Key;
            String sign = SimpleMD5.md5(md5Key + time);
            // Appended with "&", so the joined path must already carry a query string for these to
            // parse as parameters.
            path = path + "&timestamp=" + time;
            path = path + "&sign=" + sign;
            Response response = OkHttpUtils.get().url(path).build().execute();
            String result = response.body().string();
            if (TextUtils.isEmpty(result)) {
                return "";
            }
            TTYSEntitys.PlayEntity playDetail = new Gson().fromJson(result, TTYSEntitys.PlayEntity.class);
            MediaPlayEntity entity = new MediaPlayEntity();
            entity.setSource(source);
            entity.setUrl(playDetail.url);
            // Play headers are set only when the reply names a user agent, and are stored as a
            // JSON map.
            if (!TextUtils.isEmpty(playDetail.uA)) {
                Map<String, String> playHeader = new HashMap<>();
                playHeader.put("user-agent", playDetail.uA);
                entity.setPlayHeaders(new Gson().toJson(playHeader));
            }
            return new Gson().toJson(entity);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Returns true for exactly the three names listed and false for anything else, including null.
     */
    @Override
    public boolean hasMethod(final String name) {
        String[] methodList = new String[]{"sourceSearch", "search", "play"};
        int idx = Arrays.asList(methodList).indexOf(name);
        if (idx > -1) {
            return true;
        }
        return false;
    }

    /**
     * Adds timestamp and sign to the caller's map, so data is changed in place. Because it is a
     * TreeMap, the form parameters go out sorted by key. Any failure, including a bad URL from an
     * empty base, is logged with the path and turns into "".
     */
    private String http(String path, TreeMap<String, String> data) {
        try {
            // Requests are signed with md5(key + unix time in seconds)
            String time = System.currentTimeMillis() / 1000 + "";
            String md5Key = extra == null ? "YOUR_MD5_KEY" : extra.md5Key;
            String sign = SimpleMD5.md5(md5Key + time);
            data.put("timestamp", time);
            data.put("sign", sign);
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", "okhttp-okgo/jeasonlzy");
            // A blocking call on the current thread; the fixed User-Agent header goes with every
            // search request.
            Response res = OkHttpUtils.post().url(path).headers(headers).params(data).build().execute();
            return res.body().string();
        } catch (Exception ex) {
            Log.e("TTT", source + " http error: " + ex.getMessage() + ",# error url = " + path);
        }
        return "";
    }
}
