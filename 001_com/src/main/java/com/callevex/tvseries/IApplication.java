/*
 * Process-wide application object: onCreate stores the singleton and sets up storage, base URL,
 * host checking, session, the shared lib config, the network client, analytics and the crash
 * screen. It then holds the shared state for the current video source, the lists of video
 * configurations and the system configuration. Other screens read and write that state through
 * getInstance() and the setters. Lookups match entries by source string, and the overridden
 * getters give BaseApplication the channel, token, version and fixed response values.
 */
package com.callevex.tvseries;

import android.content.Context;
import android.support.multidex.MultiDex;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.lib.BaseApplication;
import com.lib.LibConfig;
import com.lib.activity.ActivityStack;
import com.lib.net.NetClient;
import com.orhanobut.hawk.Hawk;
import com.callevex.tvseries.common.ScreenSizeLogger;
import com.callevex.tvseries.manager.DialogManager;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.model.SystemConfig;
import com.callevex.tvseries.model.VideoConfigEntity;
import com.callevex.tvseries.util.HostProbe;
import com.callevex.tvseries.util.MainThreadHandler;
import com.callevex.tvseries.util.SessionUtil;
import com.callevex.tvseries.util.ManifestMetaUtil;
import com.callevex.tvseries.util.AppUpdater;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的application
 */

public class IApplication extends BaseApplication
{

    /**
     * Assigned in onCreate, so getInstance() returns null until the application has been created.
     */
    private static IApplication instance;
    public List<SourceDefine> sourceDefines;
    public List<SourceDefine> allSourceDefines;

    /**
     * 当前采集站名称
     */
    private String currentSource = "";

    /**
     * The setter assigns the passed list directly, so the caller and this holder share one list
     * object.
     */
    private List<VideoConfigEntity> videoConfigs = new ArrayList<>();

    private List<VideoConfigEntity> historyConfigs = new ArrayList<>();

    /**
     * 当前选中的视频源信息
     */
    private VideoConfigEntity currentVideoConfig;

    /**
     * The only list findVideoConfig consults; it stays empty, so every lookup returns null, until
     * setFilteredConfigs supplies entries.
     */
    private List<VideoConfigEntity> filteredConfigs = new ArrayList<>();

    /**
     * Releases dialogs and finishes every activity on the stack before ending the process, so that
     * cleanup runs while the process is still alive.
     */
    public static void exitApp()
    {
        DialogManager.getInstance().release();
        ActivityStack.getInstance().finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    public static IApplication getInstance()
    {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public String getChannel()
    {
        // Passes the static instance, which is only set once onCreate has run.
        return ManifestMetaUtil.getChannel(instance);
    }

    @Override
    public String getToken()
    {
        return SessionUtil.currentToken();
    }

    @Override
    public String getVersionCode()
    {
        // Appending an empty string turns the numeric version code into the String the base class
        // expects.
        return AppUpdater.getVersionCode(getApplicationContext()) + "";
    }

    public VideoConfigEntity getCurrentVideoConfig()
    {
        return currentVideoConfig;
    }

    public List<VideoConfigEntity> getVideoConfigs()
    {
        return videoConfigs;
    }

    public String getCurrentSource()
    {
        return currentSource;
    }

    /**
     * Linear scan that returns the first definition whose source equals the argument, or null when
     * none match or the list was never set. The argument must be non-null, because equals is
     * called on it.
     */
    public SourceDefine findSourceDefine(String source)
    {
        if (this.sourceDefines == null) return null;
        for (SourceDefine sourceDefine : sourceDefines)
        {
            if (source.equals(sourceDefine.getSource())) return sourceDefine;
        }
        return null;
    }

    public List<VideoConfigEntity> getHistoryConfigs()
    {
        return historyConfigs;
    }

    /**
     * Searches filteredConfigs, not videoConfigs, so a source present only in the full list yields
     * null.
     */
    public VideoConfigEntity findVideoConfig(String source)
    {
        if (this.filteredConfigs == null) return null;
        for (VideoConfigEntity config : filteredConfigs)
        {
            if (source.equals(config.getSource())) return config;
        }
        return null;
    }

    private SystemConfig systemConfig;

    public SystemConfig getSystemConfig()
    {
        return systemConfig;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // The singleton is assigned first because the initializers below receive instance.
        instance = this;
        MainThreadHandler.init();
        Hawk.init(instance).build();
        // The base URL is refreshed before NetClient.init, so the client is built with the current
        // AppConfig.baseUrl.
        AppConfig.refreshBaseUrl();
        HostProbe.startHostCheck();
        ScreenSizeLogger.logScreenSizes(instance);
        Session.load();
        LibConfig.init(this);
        LibConfig.setDebug(AppConfig.isDebug);

        LibConfig.setRootDir("/TVSeries");

        NetClient.init(this, AppConfig.baseUrl);

        UMConfigure.setLogEnabled(AppConfig.isDebug);
        // The analytics key and channel are read from manifest metadata, and the push secret
        // argument is passed as null.
        UMConfigure.init(instance, ManifestMetaUtil.getUmengKey(instance), ManifestMetaUtil.getChannel(instance), UMConfigure.DEVICE_TYPE_PHONE, null/* 推送密钥 */);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);

        CaocConfig.Builder.create().apply();
    }

    public void setCurrentVideoConfig(VideoConfigEntity currentVideoConfig)
    {
        this.currentVideoConfig = currentVideoConfig;
    }

    public void setVideoConfigs(List<VideoConfigEntity> videoConfigs)
    {
        this.videoConfigs = videoConfigs;
    }

    public void setCurrentSource(String currentSource)
    {
        this.currentSource = currentSource;
    }

    public void setHistoryConfigs(List<VideoConfigEntity> historyConfigs)
    {
        this.historyConfigs = historyConfigs;
    }

    public void setFilteredConfigs(List<VideoConfigEntity> filteredConfigs)
    {
        this.filteredConfigs = filteredConfigs;
    }

    public void setSystemConfig(SystemConfig systemConfig)
    {
        this.systemConfig = systemConfig;
    }

    /**
     * Fixed success code and message reported to BaseApplication; getAppId likewise returns a
     * constant.
     */
    @Override
    public String getSuccessCode() {
        return "20000";
    }

    @Override
    public String getSuccessMessage() {
        return "ok";
    }

    @Override
    public String getAppId() {
        return "105";
    }
}
