/*
 * Stores app settings, caches and the watch history as Hawk key-value pairs, with static getters
 * and setters per key. Each getter passes a default that Hawk returns when the key is absent, so
 * most numeric settings read 0 until set and play speed reads 1.0. The keys for project host, user
 * token and auto-play get a suffix in debug builds, so debug and release values are kept apart.
 * The history list is read, changed in memory and written back whole by saveHistory and
 * removeHistory.
 */
package com.callevex.tvseries.prefs;

import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;
import com.callevex.tvseries.AppConfig;
import com.callevex.tvseries.model.AdEntity;
import com.callevex.tvseries.model.HistoryEntity;
import com.callevex.tvseries.model.MainSiteEntity;
import com.callevex.tvseries.model.SpiderEntity;
import com.callevex.tvseries.model.TrdLoginEntity;
import com.callevex.tvseries.model.VideoConfigEntity;

import java.util.ArrayList;
import java.util.List;

public class AppPrefs {

    /**
     * Stores an int under a caller-chosen key. getIntValue reads it back with default 0. These
     * keys share Hawk's space with the fixed keys used here.
     */
    public static void putIntValue(String key, int val) {
        Hawk.put(key, val);
    }

    public static String getProjectHost() {
        // The key is "projectHost:DEBUG" in debug builds and "projectHost:" otherwise, and
        // setProjectHost uses the same rule.
        return Hawk.get("projectHost:" + (AppConfig.isDebug ? "DEBUG" : ""), "");
    }

    public static void setProjectHost(String host) {
        Hawk.put("projectHost:" + (AppConfig.isDebug ? "DEBUG" : ""), host);
    }

    public static int getRenderType() {
        return Hawk.get("renderType", 0);
    }

    public static void setRenderType(int type) {
        Hawk.put("renderType", type);
    }

    public static int getSkipEnd() {
        return Hawk.get("skipEnd", 0);
    }

    public static void setSkipEnd(int end) {
        Hawk.put("skipEnd", end);
    }

    public static int getSkipStart() {
        return Hawk.get("skipStart", 0);
    }

    public static void setSkipStart(int start) {
        Hawk.put("skipStart", start);
    }

    public static float getSpeedPlay() {
        return Hawk.get("speedPlay", 1.0f);
    }

    public static void setSpeedPlay(float speed) {
        Hawk.put("speedPlay", speed);
    }

    public static SpiderEntity getSpiderConfig() {
        // When nothing is stored, a new SpiderEntity is returned on each call and is not saved.
        // Changes to it are lost unless passed to setSpiderConfig.
        return Hawk.get("spiderConfig", new SpiderEntity());
    }

    public static void setSpiderConfig(SpiderEntity spider) {
        Hawk.put("spiderConfig", spider);
    }

    public static int getSpiderVersion() {
        return Hawk.get("spiderVersion", 0);
    }

    public static void setSpiderVersion(int version) {
        Hawk.put("spiderVersion", version);
    }

    public static TrdLoginEntity getTrdLogin(String passport) {
        // One entry per passport. For example, passport "abc" uses key "trdLogin:abc". Returns
        // null when nothing has been stored for it.
        return Hawk.get("trdLogin:" + passport, null);
    }

    public static void setTrdLogin(String passport, TrdLoginEntity entity) {
        Hawk.put("trdLogin:" + passport, entity);
    }

    public static String getUserToken() {
        // Uses the same debug-suffix scheme as the project host.
        return Hawk.get("userToken:" + (AppConfig.isDebug ? "DEBUG" : ""), "");
    }

    /**
     * The code BindDialog polls with is the session token (its QR carries the same token).
     */
    public static String getBindCode() {
        return getUserToken();
    }

    public static int getVideoSize() {
        return Hawk.get("videoSize", 0);
    }

    public static void setVideoSize(int size) {
        Hawk.put("videoSize", size);
    }

    public static int getVideoType() {
        return Hawk.get("videoType", 0);
    }

    public static void setVideoType(int type) {
        Hawk.put("videoType", type);
    }

    public static void setVideoTypeTip(boolean isTips) {
        Hawk.put("videoTypeTip", isTips);
    }

    public static boolean isVideoTypeTip() {
        return Hawk.get("videoTypeTip", Boolean.FALSE);
    }

    public static List<AdEntity> getAdImages() {
        // Returns null, not an empty list, when no ad images have been stored.
        return Hawk.get("adImageV2", null);
    }

    public static void setAdImages(List<AdEntity> images) {
        Hawk.put("adImageV2", images);
    }

    public static void setAutoPlayer(boolean autoPlayer) {
        Hawk.put("autoPlayer:" + (AppConfig.isDebug ? "DEBUG" : ""), autoPlayer);
    }

    public static boolean isAutoPlayer() {
        // Auto-play is on unless it has been turned off, with a separate value for debug builds.
        return Hawk.get("autoPlayer:" + (AppConfig.isDebug ? "DEBUG" : ""), true);
    }

    public static void setAutoSource(boolean autoSource) {
        Hawk.put("autoSource", autoSource);
    }

    public static boolean isAutoSource() {
        return Hawk.get("autoSource", true);
    }

    public static void clearIkuHistory() {
        // Deletes the key that getHistories and setHistories use, so the whole history goes.
        Hawk.delete("ikuHistory");
    }

    public static void removeKey(String key) {
        Hawk.delete(key);
    }

    public static VideoConfigEntity getDefaultSource() {
        return Hawk.get("defaultSource", null);
    }

    public static void setDefaultSource(VideoConfigEntity entity) {
        Hawk.put("defaultSource", entity);
    }

    /**
     * Removes the first entry whose name and source both match. With no match the list is written
     * back unchanged. With no stored history, the null result is passed to setHistories.
     */
    public static void removeHistory(HistoryEntity h) {
        List<HistoryEntity> list = getHistories();
        if (list != null) {
            HistoryEntity found = null;
            for (HistoryEntity he : list) {
                if (he.getName().equals(h.getName()) && he.getSource().equals(h.getSource())) {
                    found = he;
                    break;
                }
            }
            if (found != null) list.remove(found);
        }
        setHistories(list);
    }

    public static List<String> getFilterSources() {
        // A missing list comes back as a new ArrayList each call, so updateFilterSource can change
        // it and store it.
        return Hawk.get("filterSource", new ArrayList<>());
    }

    /**
     * Enabling appends the key even if it is already present, and disabling removes only its first
     * occurrence. For example, ["a"] becomes ["a","a"] after enabling "a", and ["a"] again after
     * one disable.
     */
    public static void updateFilterSource(String key, boolean enable) {
        List<String> sources = getFilterSources();
        if (enable) {
            sources.add(key);
        } else {
            sources.remove(key);
        }
        setFilterSources(sources);
    }

    public static void setFilterSources(List<String> sources) {
        Hawk.put("filterSource", sources);
    }

    public static void setHandVerify(boolean handVerify) {
        Hawk.put("handVerify", handVerify);
    }

    public static boolean isHandVerify() {
        return Hawk.get("handVerify", Boolean.FALSE);
    }

    public static HistoryEntity findHistory(String name, String source) {
        // Both name and source must be non-empty. The first entry that matches both is returned;
        // otherwise null.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(source)) {
            List<HistoryEntity> histories = getHistories();
            if (histories != null) {
                for (HistoryEntity h : histories) {
                    if (name.equals(h.getName()) && source.equals(h.getSource())) {
                        return h;
                    }
                }
            }
            return null;
        }
        return null;
    }

    public static List<HistoryEntity> getHistories() {
        return Hawk.get("ikuHistory", null);
    }

    /**
     * Histories with an empty name are not saved.
     */
    public static void saveHistory(HistoryEntity h) {
        if (TextUtils.isEmpty(h.getName())) return;

        List<HistoryEntity> histories = getHistories();
        if (histories == null) {
            histories = new ArrayList<>();
        }

        // After the scan, removeIndex points to the last entry with the same name, matched by name
        // only, unlike removeHistory. Entries with empty names never match.
        int removeIndex = -1;
        int i = 0;
        while (i < histories.size()) {
            HistoryEntity entity = histories.get(i);
            if (!TextUtils.isEmpty(entity.getName())) {
                if (entity.getName().equals(h.getName())) {
                    entity.setPlayIndex(h.getPlayIndex());
                    entity.setPlayName(h.getPlayName());
                    removeIndex = i;
                }
                i++;
            } else {
                i++;
            }
        }

        if (removeIndex != -1) {
            histories.remove(removeIndex);
        }

        // The new entry goes first, so the list runs newest first. For example, saving B' into
        // [A,B,C] removes B, giving [A,C], then [B',A,C].
        histories.add(0, h);
        setHistories(histories);
    }

    public static void setHistories(List<HistoryEntity> histories) {
        Hawk.put("ikuHistory", histories);
    }

    public static int getLastVersion() {
        return Hawk.get("lastVersion", 0);
    }

    public static void setLastVersion(int version) {
        Hawk.put("lastVersion", version);
    }

    public static MainSiteEntity getMainSite() {
        // Returns null until a main site has been stored. SourceConfigs treats that as no sources.
        return Hawk.get("mainSite", null);
    }

    public static void setMediaCodec(boolean mc) {
        Hawk.put("mediaCodec", mc);
    }

    public static boolean isMediaCodec() {
        // Defaults to true until set.
        return Hawk.get("mediaCodec", true);
    }

    public static int getIntValue(String key) {
        return Hawk.get(key, 0);
    }
}
