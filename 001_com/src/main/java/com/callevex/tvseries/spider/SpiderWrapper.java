/*
 * Wraps one source's remote spider endpoint. Each public load method starts a new thread. The
 * matching fetch method builds a query on the current spiderApi address, makes a blocking GET, and
 * hands the body to SpiderFormatter or Gson. It then posts the result to the main thread through
 * the instance's Handler. One instance exists per source key, kept in a static map. Caught
 * failures are logged and the callback is still called: with null for search list, details, play
 * and login, and with a fresh SourceSearchUnion for the source search.
 */
package com.callevex.tvseries.spider;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lib.util.Logger;
import com.lib.net.JsonCallback;
import com.callevex.tvseries.prefs.SettingsPrefs;
import com.callevex.tvseries.model.MediaDetailEntity;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.model.MediaListUnion;
import com.callevex.tvseries.model.MediaPlayEntity;
import com.callevex.tvseries.model.SearchFieldEntity;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.model.SourceSearchEntity;
import com.callevex.tvseries.model.SourceSearchUnion;
import com.callevex.tvseries.model.TrdLoginEntity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * 远程爬虫接口（SourceDefine.spiderApi，vod_* JSON）：
 * ?wd=&pg= 搜索，?ac=detail&ids= 详情，?play=&flag= 播放，?ac=login 登录。
 * 回复经 SpiderFormatter 转成 app 的模型，结果在主线程回调，失败时回调 null。
 */
public class SpiderWrapper {
    String logTag = "KuSpider";
    String sourceKey;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static and concurrent, so every caller with the same key shares one wrapper; entries are
     * never removed.
     */
    private static ConcurrentHashMap<String, SpiderWrapper> instances = new ConcurrentHashMap<>(); //单例存储

    /**
     * Double-checked: the lock-free get serves the common case, and the second get inside the lock
     * stops two threads that both missed from each storing a wrapper.
     */
    public static SpiderWrapper getInstance(String sourceKey) {
        SpiderWrapper wrapper = instances.get(sourceKey);
        if (wrapper == null) {
            synchronized (SpiderWrapper.class) {
                wrapper = instances.get(sourceKey);
                if (wrapper == null) {
                    wrapper = new SpiderWrapper(sourceKey);
                    instances.put(sourceKey, wrapper);
                }
            }
        }
        return wrapper;
    }

    private SpiderWrapper(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    //接口地址，每次取最新的定义
    private HttpUrl.Builder api() throws IOException {
        // Read on every call rather than cached, so a changed source definition takes effect on
        // the next request; a missing definition, an empty spiderApi or an unparsable address all
        // end in an IOException that each fetch method catches.
        SourceDefine define = SettingsPrefs.getSourceDefine(sourceKey);
        HttpUrl url = define == null || TextUtils.isEmpty(define.spiderApi) ? null : HttpUrl.parse(define.spiderApi);
        if (url == null) throw new IOException("no spiderApi for " + sourceKey);
        return url.newBuilder();
    }

    //同步请求，在工作线程调用
    private String request(HttpUrl url) throws IOException {
        // try-with-resources closes the response even when the status check throws; the call
        // blocks, which is why every load method runs it on a new thread.
        try (Response response = OkHttpUtils.get().url(url.toString()).build().execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + url);
            return response.body().string();
        }
    }

    private void logError(String str, Exception exc) {
        Logger.error(logTag, "[ spiderApi:" + sourceKey + " ] " + str + exc);
    }

    //=====================================> 模块 <==========================================

    //MEDIA-SEARCH：回复带 pagecount 时以 pg < pagecount 判断下一页，否则用 MediaListUnion.hasMore
    private void fetchSearch(int pg, String key, JsonCallback<MediaItemEntity> callback) {
        try {
            // Example: key abc and pg 2 append wd=abc&pg=2 to the spiderApi address, keeping any
            // query it already has.
            String content = request(api().addQueryParameter("wd", key).addQueryParameter("pg", String.valueOf(pg)).build());
            MediaListUnion union = SpiderFormatter.fetchMediaSearch(sourceKey, content);
            // The body is parsed a second time only to read pagecount.
            JsonObject root = JsonParser.parseString(content).getAsJsonObject();
            // Example: pagecount 5 reports more pages for pg 1 to 4 and none at pg 5; a null or
            // empty list means no more pages whatever pagecount says.
            boolean hasMore = union.list != null && union.list.size() > 0
                    && (root.has("pagecount") ? pg < root.get("pagecount").getAsInt() : union.hasMore);
            handler.post(() -> callback.onListResult(union.list, hasMore));
            // Returning here skips the failure post below, so the callback gets one reply.
            return;
        } catch (Exception e) {
            logError("search()=> ", e);
        }
        handler.post(() -> callback.onListResult(null, false));
    }

    //搜索片源：最佳匹配 + 全部匹配
    private void fetchSourceSearch(SearchFieldEntity searchField, JsonCallback<SourceSearchEntity> callback) {
        // Starts as a new union so that a failed request still reaches the callback with a
        // non-null object.
        SourceSearchUnion union = new SourceSearchUnion();
        try {
            String content = request(api().addQueryParameter("wd", searchField.key).addQueryParameter("pg", "1").build());
            union = SpiderFormatter.fetchSourceSearch(sourceKey, searchField.key, content);
        } catch (Exception e) {
            logError("sourceSearch()=> ", e);
        }
        // Copied into an effectively final local because the lambda cannot capture the reassigned
        // union.
        SourceSearchUnion result = union;
        handler.post(() -> {
            // Both calls run in one posted task: best match first, then the full list with no
            // further pages.
            callback.onResult(result.matchEntity);
            callback.onListResult(result.matchList, false);
        });
    }

    //影片详情
    private void fetchDetails(String url, JsonCallback<MediaDetailEntity> callback) {
        MediaDetailEntity entity = null;
        try {
            String content = request(api().addQueryParameter("ac", "detail").addQueryParameter("ids", url).build());
            entity = SpiderFormatter.fetchDetails(sourceKey, url, content);
        } catch (Exception e) {
            logError("details()=> ", e);
        }
        MediaDetailEntity result = entity;
        handler.post(() -> callback.onResult(result));
    }

    //影片播放，"线路#地址" 形式（url_with_flag）拆出 flag
    private void fetchPlayUrl(String url, JsonCallback<MediaPlayEntity> callback) {
        MediaPlayEntity entity = null;
        try {
            HttpUrl.Builder builder = api();
            int index = url.indexOf('#');
            if (index > 0 && !url.substring(0, index).contains("/")) {
                builder.addQueryParameter("play", url.substring(index + 1)).addQueryParameter("flag", url.substring(0, index));
            } else {
                builder.addQueryParameter("play", url);
            }
            entity = SpiderFormatter.fetchPlay(sourceKey, request(builder.build()));
            // Fills the source key only when the formatter left it empty, so a source set in the
            // reply wins.
            if (entity != null && TextUtils.isEmpty(entity.source)) entity.setSource(sourceKey);
        } catch (Exception e) {
            logError("play()=> ", e);
        }
        MediaPlayEntity result = entity;
        handler.post(() -> callback.onResult(result));
    }

    //获取内嵌平台账号
    private void fetchTrdLogin(JsonCallback<TrdLoginEntity> callback) {
        TrdLoginEntity entity = null;
        try {
            String content = request(api().addQueryParameter("ac", "login").build());
            // The login answer is mapped straight to TrdLoginEntity by Gson, not through
            // SpiderFormatter, then tagged with this wrapper's source key.
            entity = new Gson().fromJson(content, TrdLoginEntity.class);
            if (entity != null) entity.setSource(sourceKey);
        } catch (Exception e) {
            logError("trdLogin()=> ", e);
        }
        TrdLoginEntity result = entity;
        handler.post(() -> callback.onResult(result));
    }

    //=====================================> 接口 <==========================================

    public void loadSearch(int pg, String key, JsonCallback<MediaItemEntity> callback) {
        // One new thread per call, with no pool or cancellation; the reply is posted even if the
        // caller has gone away.
        new Thread(() -> {
            fetchSearch(pg, key, callback);
        }).start();
    }

    public void loadSourceSearch(SearchFieldEntity searchField, JsonCallback<SourceSearchEntity> callback) {
        new Thread(() -> {
            fetchSourceSearch(searchField, callback);
        }).start();
    }

    public void loadDetails(String url, JsonCallback<MediaDetailEntity> callback) {
        new Thread(() -> {
            fetchDetails(url, callback);
        }).start();
    }

    public void loadPlayUrl(String url, JsonCallback<MediaPlayEntity> callback) {
        new Thread(() -> {
            fetchPlayUrl(url, callback);
        }).start();
    }

    public void loadTrdLogin(JsonCallback<TrdLoginEntity> callback) {
        new Thread(() -> {
            fetchTrdLogin(callback);
        }).start();
    }
}
