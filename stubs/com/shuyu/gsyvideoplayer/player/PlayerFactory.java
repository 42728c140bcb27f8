// Stand-in for GSYVideoPlayer v6.0.3 (not served by a registry): plain, no decoding.
package com.shuyu.gsyvideoplayer.player;

/** Holds the player core class chosen by the app; the default is IjkPlayerManager. */
public class PlayerFactory {

    private static Class<? extends IPlayerManager> playManager;

    public static void setPlayManager(Class<? extends IPlayerManager> manager) {
        playManager = manager;
    }

    /** A new instance of the chosen core (the stand-in's own use). */
    public static IPlayerManager getPlayManager() {
        if (playManager == null) {
            playManager = IjkPlayerManager.class;
        }
        try {
            return playManager.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + playManager.getName(), e);
        }
    }
}
