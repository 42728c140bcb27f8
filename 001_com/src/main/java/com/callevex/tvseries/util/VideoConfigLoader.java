/*
 * Loads the list of video sources from the server, publishes it in the application object, and
 * picks the player engine for a source. On success the full list is stored, then split by show
 * status into free and pay lists. The default source saved in preferences is kept if the server
 * still offers it, or else replaced by the first free source. The listener runs only after all
 * application fields are set. When no default survives and no free source exists, the error path
 * runs instead and the listener is never called.
 */
package com.callevex.tvseries.util;

import android.content.Context;
import android.text.TextUtils;

import com.lib.net.JsonCallback;
import com.lib.util.ToastUtils;
import com.callevex.tvseries.IApplication;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.model.VideoConfigEntity;
import com.callevex.tvseries.prefs.AppPrefs;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/**
 * 资源加载工具类
 */
public class VideoConfigLoader {
    /**
     * Called once, after loading succeeds and a default source is set.
     */
    public interface OnConfigLoadedListener {
        void onFinished();
    }

    /**
     * 加载视频资源
     */
    public static void loadVideoConfig(Context context, OnConfigLoadedListener listener) {
        ServerApi.getVideoSources(new JsonCallback<VideoConfigEntity>(context, VideoConfigEntity.class) {
            @Override
            public void onSuccessList(List<VideoConfigEntity> response, boolean isNotEmpty) {
                // The unfiltered response is stored before the split.
                IApplication.getInstance().setFilteredConfigs(response);
                VideoConfigEntity defaultVideoConfig = AppPrefs.getDefaultSource();

                List<VideoConfigEntity> ads = new ArrayList<>();
                List<VideoConfigEntity> pays = new ArrayList<>();

                boolean isDefaultExist = false;
                for (VideoConfigEntity videoConfig : response) {
                    // Sources with any other status go into neither list, yet can still match the
                    // saved default below.
                    if ("free".equals(videoConfig.getShowStatus())) {
                        ads.add(videoConfig);
                    } else if ("pay".equals(videoConfig.getShowStatus())) {
                        pays.add(videoConfig);
                    }
                    // Matches on the source id and saves the server's fresh copy in place of the
                    // stored one. isDefaultExist stops later duplicates from replacing the first
                    // match.
                    if (defaultVideoConfig != null && !isDefaultExist
                            && defaultVideoConfig.getSource().equals(videoConfig.getSource())) {
                        AppPrefs.setDefaultSource(videoConfig);
                        isDefaultExist = true;
                        defaultVideoConfig = videoConfig;
                    }
                }

                // Example: the saved default is "a" and the server offers only the free sources
                // "b" and "c". Since "a" is not found, "b" becomes the default and is saved.
                if (defaultVideoConfig == null || !isDefaultExist) {
                    // 没有免费的视频源：按加载失败处理
                    if (ads.isEmpty()) {
                        // Calls this callback's own onError, which shows the network-failure
                        // toast.
                        onError(null, null, 0);
                        return;
                    }
                    defaultVideoConfig = ads.get(0);
                    AppPrefs.setDefaultSource(defaultVideoConfig);
                }

                String defaultSourceSource = defaultVideoConfig.getSource();
                IApplication.getInstance().setCurrentSource(defaultSourceSource);
                IApplication.getInstance().setCurrentVideoConfig(defaultVideoConfig);
                // Free sources become the video configs, and pay sources become the history
                // configs.
                IApplication.getInstance().setVideoConfigs(ads);
                IApplication.getInstance().setHistoryConfigs(pays);

                if (listener != null) {
                    listener.onFinished();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show("网络请求故障，请重启APP！！");
            }
        });
    }

    public static void applyPlayerType(String source) {
        // 根据source，找到对应的视频资源, 在设置播放器类型
        String player = "";
        // A source definition takes priority, so even an empty player name there prevents falling
        // back to the video config's player.
        SourceDefine sourceDefine = IApplication.getInstance().findSourceDefine(source);
        if (sourceDefine != null) {
            player = sourceDefine.getPlayer();
        } else {
            VideoConfigEntity videoConfigEntity = IApplication.getInstance().findVideoConfig(source);
            if (videoConfigEntity != null) {
                player = videoConfigEntity.getPlayer();
            }
        }
        boolean isAutoPlayer = AppPrefs.isAutoPlayer(); // 播放是否自动选择解码器
        // Nothing changes when automatic selection is off, no player name is found, or the name is
        // not ijk, exo or system; the previously set player manager then stays in effect.
        if (isAutoPlayer && !TextUtils.isEmpty(player)) {
            if ("ijk".equals(player)) {
                PlayerFactory.setPlayManager(IjkPlayerManager.class);
            } else if ("exo".equals(player)) {
                PlayerFactory.setPlayManager(Exo2PlayerManager.class);
            } else if ("system".equals(player)) {
                PlayerFactory.setPlayManager(SystemPlayerManager.class);
            }
        }
    }
}
