// Stand-in for GSYVideoPlayer v6.0.3 (not served by a registry): plain, no decoding.
package com.shuyu.gsyvideoplayer.player;

/** The system MediaPlayer core (core 4 in the app's settings). */
public class SystemPlayerManager implements IPlayerManager {
}
