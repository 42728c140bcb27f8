// Stand-in for GSYVideoPlayer v6.0.3 (not served by a registry): plain, no decoding.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.List;

/** Knows the player that started last; releaseAllVideos releases it (back to NORMAL). */
public class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private static WeakReference<GSYBaseVideoPlayer> listener;

    /** Kept only: the stand-in decodes nothing, so no option is applied. */
    private List<VideoOptionModel> optionModelList;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        this.optionModelList = optionModelList;
    }

    public static void releaseAllVideos() {
        GSYBaseVideoPlayer player = listener();
        listener = null;
        if (player != null) {
            player.release();
        }
    }

    /** The stand-in's own use: the player that called startPlayLogic last. */
    public static void setListener(GSYBaseVideoPlayer player) {
        listener = player == null ? null : new WeakReference<>(player);
    }

    /** The stand-in's own use. */
    public static GSYBaseVideoPlayer listener() {
        return listener == null ? null : listener.get();
    }
}
