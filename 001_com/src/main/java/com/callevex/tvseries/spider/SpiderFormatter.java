/*
 * Gives static access to the DataFormat class and the parser classes inside module.jar, used for
 * cross-source search, details, playback and path fixing. The class is looked up once in the
 * static initializer. Each formatting call then builds a new DataFormat from the JSON of the
 * source definition, invokes one method by name and parses the JSON reply with Gson. All
 * formatting calls run on the caller's thread. parseVideoUrl instead runs on its own thread and
 * posts its result to the main thread.
 */
package com.callevex.tvseries.spider;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lib.util.Logger;
import com.lib.net.JsonCallback;
import com.callevex.tvseries.prefs.SettingsPrefs;
import com.callevex.tvseries.model.MediaDetailEntity;
import com.callevex.tvseries.model.MediaListUnion;
import com.callevex.tvseries.model.MediaPlayEntity;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.model.SourceSearchUnion;
import com.callevex.tvseries.util.MainThreadHandler;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 片源格式化
 */
public class SpiderFormatter {
    /**
     * Loader for module.jar opened with an empty source key; parseVideoUrl reuses it to load
     * parser classes.
     */
    private static DexClassLoader moduleLoader;
    /**
     * Stays null if the static load fails; every method checks it and falls back to an empty or
     * original result.
     */
    private static Class formatClass;

    static {
        try {
            moduleLoader = ModuleLoader.getInstance().loadModule("", "module.jar", "", "");
            formatClass = moduleLoader.loadClass("com.bralevio.trd.format.DataFormat");
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns an empty SourceSearchUnion instead of null when the class is missing, the reply is
     * empty or anything throws. A source key with no stored definition is still passed on, because
     * Gson serializes a null definition as the text null.
     */
    public static SourceSearchUnion fetchSourceSearch(String sourceKey, String title, String channel) {
        SourceSearchUnion union = new SourceSearchUnion();
        try {
            SourceDefine sourceDefine = SettingsPrefs.getSourceDefine(sourceKey);
            if (formatClass == null) return union;
            Object instance = formatClass.getConstructor(String.class).newInstance(new Gson().toJson(sourceDefine));
            Method method = formatClass.getMethod("sourceSearch", String.class, String.class);
            method.setAccessible(true);
            String content = (String) method.invoke(instance, title, channel);
            if (!TextUtils.isEmpty(content)) {
                union = new Gson().fromJson(content, SourceSearchUnion.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return union;
    }

    /**
     * Same pattern as fetchSourceSearch, but it calls mediaSearch with only the title and falls
     * back to an empty MediaListUnion.
     */
    public static MediaListUnion fetchMediaSearch(String sourceKey, String title) {
        MediaListUnion union = new MediaListUnion();
        try {
            SourceDefine sourceDefine = SettingsPrefs.getSourceDefine(sourceKey);
            if (formatClass == null) return union;
            Object instance = formatClass.getConstructor(String.class).newInstance(new Gson().toJson(sourceDefine));
            Method method = formatClass.getMethod("mediaSearch", String.class);
            method.setAccessible(true);
            String content = (String) method.invoke(instance, title);
            if (!TextUtils.isEmpty(content)) {
                union = new Gson().fromJson(content, MediaListUnion.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return union;
    }

    /*  详情接口 */
    public static MediaDetailEntity fetchDetails(String sourceKey, String channel, String mediaId) {
        try {
            SourceDefine sourceDefine = SettingsPrefs.getSourceDefine(sourceKey);
            if (formatClass == null) return null;
            Object instance = formatClass.getConstructor(String.class).newInstance(new Gson().toJson(sourceDefine));
            Method method = formatClass.getMethod("details", String.class, String.class);
            method.setAccessible(true);
            String content = (String) method.invoke(instance, channel, mediaId);
            if (!TextUtils.isEmpty(content)) {
                return new Gson().fromJson(content, MediaDetailEntity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*  播放接口 */
    public static MediaPlayEntity fetchPlay(String sourceKey, String channel) {
        try {
            SourceDefine sourceDefine = SettingsPrefs.getSourceDefine(sourceKey);
            if (formatClass == null) return null;
            Object instance = formatClass.getConstructor(String.class).newInstance(new Gson().toJson(sourceDefine));
            Method method = formatClass.getMethod("play", String.class);
            method.setAccessible(true);
            String content = (String) method.invoke(instance, channel);
            if (!TextUtils.isEmpty(content)) {
                return new Gson().fromJson(content, MediaPlayEntity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*  修复地址，失败时返回原地址 */
    public static String fixPath(String sourceKey, String systemPath, String sourcePath, boolean isSource) {
        try {
            SourceDefine sourceDefine = SettingsPrefs.getSourceDefine(sourceKey);
            if (formatClass == null) return sourcePath;
            if (TextUtils.isEmpty(systemPath)) return sourcePath;
            Object instance = formatClass.getConstructor(String.class).newInstance(new Gson().toJson(sourceDefine));
            Method method = formatClass.getMethod("pathFix", String.class, String.class, boolean.class);
            method.setAccessible(true);
            String content = (String) method.invoke(instance, systemPath, sourcePath, isSource);
            if (!TextUtils.isEmpty(content)) {
                return content;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sourcePath;
    }

    //解码URL
    public static void parseVideoUrl(String parser, String videoUrl, List<String> parseIds, JsonCallback<MediaPlayEntity> callback) {
        new Thread(() -> {
            try {
                if (moduleLoader != null) {
                    String parserName = TextUtils.isEmpty(parser) ? "VideoParse" : parser;
                    Class clazz = moduleLoader.loadClass("com.bralevio.trd.parse." + parserName);
                    Method method = clazz.getMethod("doParse", List.class, String.class);
                    String content = (String) method.invoke(null, parseIds, videoUrl);
                    if (!TextUtils.isEmpty(content)) {
                        MediaPlayEntity entity = new Gson().fromJson(content, MediaPlayEntity.class);
                        MainThreadHandler.post(() -> callback.onResult(entity));
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("TTT", "parse=> " + e.getMessage());
            }
            MainThreadHandler.post(() -> callback.onResult(null));
        }).start();
    }
}
