// Stand-in for GSYVideoPlayer v6.0.3 (not served by a registry): plain, no decoding.
package com.shuyu.gsyvideoplayer.player;

/** A player core that PlayerFactory can select. The stand-in's cores decode nothing. */
public interface IPlayerManager {
}
