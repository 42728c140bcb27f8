// Stand-in for GSYVideoPlayer v6.0.3's exo2 module (not served by a registry): plain, no decoding.
package tv.danmaku.ijk.media.exo2;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

/** The ExoPlayer core (core 2 in the app's settings). */
public class Exo2PlayerManager implements IPlayerManager {
}
