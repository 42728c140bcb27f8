/*
 * Gives the app one plugin object per source key, backed by a class loaded from the downloaded
 * module.jar and driven entirely by reflection. getInstance creates or reuses the wrapper, and
 * initSpider loads the class, creates it and calls its init with the source definition as JSON.
 * Each public load method starts a new thread that runs the matching private fetch method. The
 * fetch method calls a plugin method by name, parses the returned JSON with Gson and posts the
 * result, or null on any failure, to the Handler. destroy runs the plugin's cleanup on another
 * thread.
 */
package com.callevex.tvseries.spider;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.util.Logger;
import com.lib.net.JsonCallback;
import com.callevex.tvseries.IApplication;
import com.callevex.tvseries.prefs.SettingsPrefs;
import com.callevex.tvseries.model.MediaDetailEntity;
import com.callevex.tvseries.model.MediaFilterEntity;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.model.MediaListUnion;
import com.callevex.tvseries.model.MediaPlayEntity;
import com.callevex.tvseries.model.MediaSeriesEntity;
import com.callevex.tvseries.model.SearchFieldEntity;
import com.callevex.tvseries.model.SeriesItemEntity;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.model.SourceSearchEntity;
import com.callevex.tvseries.model.SourceSearchUnion;
import com.callevex.tvseries.model.TrdLoginEntity;

import dalvik.system.DexClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleSpider {
    /**
     * Tag used for every log line written by logError.
     */
    String logTag = "KuSpider";
    String sourceKey;
    /**
     * Plugin object created in initSpider; every reflective call except the static lookups goes to
     * this object.
     */
    Object spiderInstance;
    /**
     * Stays null until initSpider succeeds; getInstance and supportsMethod treat null as "not
     * loaded".
     */
    Class spiderClass;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * getInstance must first run on a thread with a Looper. Callbacks are delivered on that
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Cache keyed by source key; entries are never removed here, so each key keeps one wrapper for
     * the life of the process.
     */
    private static ConcurrentHashMap<String, ModuleSpider> instances = new ConcurrentHashMap(); //单例存储

    /**
     * Double-checked creation under the class lock makes concurrent first calls for the same key
     * share one wrapper. The constructor already tries to load the plugin, and the null check
     * after it retries the load. A key whose definition or jar was missing gets another attempt on
     * every later call until spiderClass is set.
     */
    public static ModuleSpider getInstance(String sourceKey) {
        ModuleSpider moduleSpider = instances.get(sourceKey);
        if (moduleSpider == null) {
            synchronized (ModuleSpider.class) {
                moduleSpider = instances.get(sourceKey);
                if (moduleSpider == null) {
                    moduleSpider = new ModuleSpider(sourceKey);
                    instances.put(sourceKey, moduleSpider);
                }
            }
        }
        if (moduleSpider.spiderClass == null) {
            moduleSpider.initSpider();
        }
        return moduleSpider;
    }

    private ModuleSpider(String sourceKey) {
        this.sourceKey = sourceKey;
        initSpider();
    }

    /**
     * With no stored SourceDefine the method returns early and spiderClass stays null. The class
     * name comes from the key with every "osp_" and "csp_" removed and the rest upper-cased. For
     * example, "csp_demo" becomes DEMO under the com.bralevio.trd.spider package. Any failure
     * while loading, instantiating or calling init is only logged.
     */
    private void initSpider() {
        SourceDefine sourceDefine = SettingsPrefs.getSourceDefine(sourceKey);
        if (sourceDefine == null) return;
        try {
            DexClassLoader moduleLoader = ModuleLoader.getInstance().loadModule(sourceKey, "module.jar", "", "");
            spiderClass = moduleLoader.loadClass("com.bralevio.trd.spider." + sourceKey.replace("osp_", "")
                    .replace("csp_", "").toUpperCase());
            spiderInstance = spiderClass.newInstance();
            //初始化
            Method method = spiderClass.getMethod("init", Context.class, String.class);
            method.setAccessible(true);
            // The plugin receives the application context and the whole source definition
            // serialized as JSON.
            method.invoke(spiderInstance, IApplication.getInstance(), new Gson().toJson(sourceDefine));
        } catch (Exception e) {
            logError("init()=> ", e);
        }
    }

    /**
     * If the plugin never loaded, spiderClass is null and getMethod throws a NullPointerException.
     * That exception is caught and logged like any other error.
     */
    private void destroySpider() {
        try {
            Method method = spiderClass.getMethod("destroy");
            method.setAccessible(true);
            method.invoke(spiderInstance);
        } catch (Exception e) {
            logError("destroy()=> ", e);
        }
    }

    /**
     * ClassNotFoundException is only a warning, because a missing plugin class for a key is an
     * expected outcome of initSpider. InvocationTargetException is unwrapped so that the log shows
     * the plugin's own exception. All other exceptions are logged with a stack trace.
     */
    private void logError(String str, Exception exc) {
        str = "[ kuSpider:" + sourceKey + " ] " + str;
        if (exc instanceof ClassNotFoundException) {
            Logger.warn(logTag, str + exc.getMessage());
        } else if (exc instanceof InvocationTargetException) {
            InvocationTargetException error = (InvocationTargetException) exc;
            Logger.error(logTag, str + error.getTargetException().toString());
        } else {
            Logger.error(logTag, str + exc.getMessage());
            exc.printStackTrace();
        }
    }

    //=====================================> 模块 <==========================================

    //搜索所有片源
    private void fetchSourceSearch(SearchFieldEntity searchField, JsonCallback<SourceSearchEntity> callback) {
        try {
            Method method = spiderClass.getMethod("sourceSearch", String.class);
            method.setAccessible(true);
            String content = (String) method.invoke(spiderInstance, searchField.key);
            if (!TextUtils.isEmpty(content)) {
                SourceSearchUnion union = new Gson().fromJson(content, SourceSearchUnion.class);
                handler.post(() -> {
                    callback.onResult(union.matchEntity);
                    callback.onListResult(union.matchList, false);
                });
                return;
            }
        } catch (Exception e) {
            logError("sourceSearch()=> ", e);
        }
        // An empty reply or any exception ends here, so the caller still gets both callbacks with
        // null values.
        handler.post(() -> {
            callback.onResult(null);
            callback.onListResult(null, false);
        });
    }

    //获取内嵌平台账号
    private void fetchTrdLogin(JsonCallback<TrdLoginEntity> callback) {
        try {
            Method method = spiderClass.getMethod("trdLogin");
            method.setAccessible(true);
            String content = (String) method.invoke(spiderInstance);
            if (!TextUtils.isEmpty(content)) {
                TrdLoginEntity entity = new Gson().fromJson(content, TrdLoginEntity.class);
                handler.post(() -> callback.onResult(entity));
                return;
            }
        } catch (Exception e) {
            logError("trdLogin()=> ", e);
        }
        handler.post(() -> callback.onResult(null));
    }

    //获取Banner
    private void fetchBanner(JsonCallback<MediaItemEntity> callback) {
        try {
            Method method = spiderClass.getMethod("banner");
            method.setAccessible(true);
            String content = (String) method.invoke(spiderInstance);
            if (!TextUtils.isEmpty(content)) {
                Type type = new TypeToken<List<MediaItemEntity>>() {
                }.getType();
                List<MediaItemEntity> entities = new Gson().fromJson(content, type);
                handler.post(() -> callback.onListResult(entities, false));
                return;
            }
        } catch (Exception e) {
            logError("banner()=> ", e);
        }
        handler.post(() -> callback.onListResult(null, false));
    }

    //分类列表
    private void fetchList(String source, String type, String classify, String area, String year, String sort, int pg, JsonCallback<MediaItemEntity> callback) {
        try {
            Method method = spiderClass.getMethod("list", String.class, String.class, String.class, String.class, String.class, String.class, int.class);
            method.setAccessible(true);
            String content = (String) method.invoke(spiderInstance, source, type, classify, area, year, sort, pg);
            if (!TextUtils.isEmpty(content)) {
                MediaListUnion mediaListUnion = new Gson().fromJson(content, MediaListUnion.class);
                handler.post(() -> callback.onListResult(mediaListUnion.list, mediaListUnion.hasMore));
                return;
            }
        } catch (Exception e) {
            logError("list()=> ", e);
        }
        handler.post(() -> callback.onListResult(null, false));
    }

    //MEDIA-SEARCH
    private void fetchSearch(int pg, String key, JsonCallback<MediaItemEntity> callback) {
        try {
            Method method = spiderClass.getMethod("search", int.class, String.class);
            method.setAccessible(true);
            String content = (String) method.invoke(spiderInstance, pg, key);
            if (!TextUtils.isEmpty(content)) {
                MediaListUnion mediaListUnion = new Gson().fromJson(content, MediaListUnion.class);
                handler.post(() -> callback.onListResult(mediaListUnion.list, mediaListUnion.hasMore));
                return;
            }
        } catch (Exception e) {
            logError("mediaSearch()=> ", e);
        }
        handler.post(() -> callback.onListResult(null, false));
    }

    //电影模块
    private void fetchMovie(JsonCallback<MediaSeriesEntity> callback) {
        try {
            Method method = spiderClass.getMethod("movie");
            method.setAccessible(true);
            String content = (String) method.invoke(spiderInstance);
            if (!TextUtils.isEmpty(content)) {
                MediaSeriesEntity entity = new Gson().fromJson(content, MediaSeriesEntity.class);
                handler.post(() -> callback.onResult(entity));
                return;
            }
        } catch (Exception e) {
            logError("moduleMovie()=> ", e);
        }
        handler.post(() -> callback.onResult(null));
    }

    //电视剧模块
    private void fetchTeleplay(JsonCallback<MediaSeriesEntity> callback) {
        try {
            Method method = spiderClass.getMethod("teleplay");
            method.setAccessible(true);
            String content = (String) method.invoke(spiderInstance);
            if (!TextUtils.isEmpty(content)) {
                MediaSeriesEntity entity = new Gson().fromJson(content, MediaSeriesEntity.class);
                handler.post(() -> callback.onResult(entity));
                return;
            }
        } catch (Exception e) {
            logError("moduleTeleplay()=> ", e);
        }
        handler.post(() -> callback.onResult(null));
    }

    //几乎应有尽有
    private void fetchFilterSeries(JsonCallback<SeriesItemEntity> callback) {
        try {
            Method method = spiderClass.getMethod("filter");
            method.setAccessible(true);
            String content = (String) method.invoke(spiderInstance);
            if (!TextUtils.isEmpty(content)) {
                Type type = new TypeToken<List<SeriesItemEntity>>() {
                }.getType();
                List<SeriesItemEntity> entities = new Gson().fromJson(content, type);
                handler.post(() -> callback.onListResult(entities, false));
                return;
            }
        } catch (Exception e) {
            logError("moduleAlmost()=> ", e);
        }
        handler.post(() -> callback.onListResult(null, false));
    }

    //影片详情
    private void fetchDetails(String id, JsonCallback<MediaDetailEntity> callback) {
        try {
            Method method = spiderClass.getMethod("details", String.class);
            method.setAccessible(true);
            String content = (String) method.invoke(spiderInstance, id);
            if (!TextUtils.isEmpty(content)) {
                MediaDetailEntity entity = new Gson().fromJson(content, MediaDetailEntity.class);
                handler.post(() -> callback.onResult(entity));
                return;
            }
        } catch (Exception e) {
            logError("mediaDetails()=> ", e);
        }
        handler.post(() -> callback.onResult(null));
    }

    //影片筛选（可为空）
    private void fetchFilterList(String series, String categories, JsonCallback<MediaFilterEntity> callback) {
        try {
            Method method = spiderClass.getMethod("filterList", String.class, String.class);
            method.setAccessible(true);
            String content = (String) method.invoke(spiderInstance, series, categories);
            if (!TextUtils.isEmpty(content)) {
                MediaFilterEntity entity = new Gson().fromJson(content, MediaFilterEntity.class);
                handler.post(() -> callback.onResult(entity));
                return;
            }
        } catch (Exception e) {
            logError("filterList()=> ", e);
        }
        handler.post(() -> callback.onResult(null));
    }

    //影片播放
    private void fetchPlayUrl(String id, JsonCallback<MediaPlayEntity> callback) {
        try {
            Method method = spiderClass.getMethod("play", String.class);
            method.setAccessible(true);
            String content = (String) method.invoke(spiderInstance, id);
            if (!TextUtils.isEmpty(content)) {
                MediaPlayEntity entity = new Gson().fromJson(content, MediaPlayEntity.class);
                handler.post(() -> callback.onResult(entity));
                return;
            }
        } catch (Exception e) {
            logError("play()=> ", e);
        }
        handler.post(() -> callback.onResult(null));
    }

    /**
     * Runs synchronously on the caller's thread and asks the plugin's own hasMethod. It returns
     * false when the plugin is not loaded, has no hasMethod or throws.
     */
    public boolean supportsMethod(String methodName) {
        try {
            if (spiderClass == null) return false;
            Method method = spiderClass.getMethod("hasMethod", String.class);
            method.setAccessible(true);
            return (boolean) method.invoke(spiderInstance, methodName);
        } catch (Exception e) {
            logError("checkMethod()=> ", e);
        }
        return false;
    }

    //=====================================> 接口 <==========================================

    public void loadBanner(JsonCallback<MediaItemEntity> callback) {
        // Each call starts its own thread, so concurrent loads can finish in any order; callbacks
        // still arrive on the Handler's thread.
        new Thread(() -> {
            fetchBanner(callback);
        }).start();
    }

    public void loadSearch(int pg, String key, JsonCallback<MediaItemEntity> callback) {
        new Thread(() -> {
            fetchSearch(pg, key, callback);
        }).start();
    }

    public void loadList(String source, String type, String classify, String area, String year, String sort, int pg, JsonCallback<MediaItemEntity> callback) {
        new Thread(() -> {
            fetchList(source, type, classify, area, year, sort, pg, callback);
        }).start();
    }

    public void loadSourceSearch(SearchFieldEntity searchField, JsonCallback<SourceSearchEntity> callback) {
        new Thread(() -> {
            fetchSourceSearch(searchField, callback);
        }).start();
    }

    public void loadTrdLogin(JsonCallback<TrdLoginEntity> callback) {
        new Thread(() -> {
            fetchTrdLogin(callback);
        }).start();
    }

    public void loadMovieModule(JsonCallback<MediaSeriesEntity> callback) {
        new Thread(() -> {
            fetchMovie(callback);
        }).start();
    }

    public void loadTeleplayModule(JsonCallback<MediaSeriesEntity> callback) {
        new Thread(() -> {
            fetchTeleplay(callback);
        }).start();
    }

    public void loadFilterModule(JsonCallback<SeriesItemEntity> callback) {
        new Thread(() -> {
            fetchFilterSeries(callback);
        }).start();
    }

    public void loadFilterList(String series, String categories, JsonCallback<MediaFilterEntity> callback) {
        new Thread(() -> {
            fetchFilterList(series, categories, callback);
        }).start();
    }

    public void loadDetails(String id, JsonCallback<MediaDetailEntity> callback) {
        new Thread(() -> {
            fetchDetails(id, callback);
        }).start();
    }

    public void loadPlayUrl(String id, JsonCallback<MediaPlayEntity> callback) {
        new Thread(() -> {
            fetchPlayUrl(id, callback);
        }).start();
    }

    /**
     * The cleanup runs asynchronously, and the wrapper stays in instances. A later getInstance for
     * the same key returns this object without calling init again, because spiderClass is still
     * set.
     */
    public void destroy() {
        new Thread(() -> {
            destroySpider();
        }).start();
    }
}
