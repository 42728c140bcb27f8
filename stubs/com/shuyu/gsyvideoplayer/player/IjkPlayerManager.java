// Stand-in for GSYVideoPlayer v6.0.3 (not served by a registry): plain, no decoding.
package com.shuyu.gsyvideoplayer.player;

/** The ijkplayer core (core 0 in the app's settings). */
public class IjkPlayerManager implements IPlayerManager {

    private static int logLevel;

    /** 8 = IjkMediaPlayer.IJK_LOG_SILENT. Only stored here. */
    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
