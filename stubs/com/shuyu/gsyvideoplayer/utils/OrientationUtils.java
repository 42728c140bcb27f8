// Stand-in for GSYVideoPlayer v6.0.3 (not served by a registry): plain, no decoding.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Rotation helper for a player. The stand-in follows no sensor: it only holds its settings, so
 * the activity's own requested orientation rules.
 */
public class OrientationUtils {

    private Activity activity;
    private GSYBaseVideoPlayer videoPlayer;
    private boolean rotateWithSystem = true;
    private boolean enable = true;
    private int screenType = 0;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        this.activity = activity;
        this.videoPlayer = videoPlayer;
    }

    public void setRotateWithSystem(boolean rotateWithSystem) {
        this.rotateWithSystem = rotateWithSystem;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public void releaseListener() {
        enable = false;
        activity = null;
        videoPlayer = null;
    }
}
