/*
 * Supplies a VideoAllCallBack that reacts to no player event, for places that need a callback
 * object without wanting any behaviour. Each method accepts its message and varargs and returns at
 * once.
 */
package com.callevex.tvseries.iplayer;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * An empty implementation of {@link VideoAllCallBack}; every callback does nothing.
 */
public class SilentVideoLogger implements VideoAllCallBack {
    /**
     * IVideoPlayer calls this when it pauses from a key or the start icon; with this callback
     * nothing follows.
     */
    @Override public void onClickStop(String msg, Object... args) {}
    @Override public void onStartPrepared(String msg, Object... args) {}
    @Override public void onClickStartIcon(String msg, Object... args) {}
    @Override public void onClickStopFullscreen(String msg, Object... args) {}
    @Override public void onClickResume(String msg, Object... args) {}
    @Override public void onClickResumeFullscreen(String msg, Object... args) {}
    @Override public void onClickSeekbar(String msg, Object... args) {}
    @Override public void onClickSeekbarFullscreen(String msg, Object... args) {}
    @Override public void onEnterFullscreen(String msg, Object... args) {}
    @Override public void onQuitFullscreen(String msg, Object... args) {}
    @Override public void onPrepared(String msg, Object... args) {}
    @Override public void onPlayError(String msg, Object... args) {}
    @Override public void onQuitSmallWidget(String msg, Object... args) {}
    @Override public void onEnterSmallWidget(String msg, Object... args) {}
    @Override public void onTouchScreenSeekVolume(String msg, Object... args) {}
    /**
     * IVideoPlayer's tail skip calls this to end playback early; with this callback installed,
     * that request has no effect.
     */
    @Override public void onAutoComplete(String msg, Object... args) {}
    @Override public void onTouchScreenSeekPosition(String msg, Object... args) {}
    @Override public void onTouchScreenSeekLight(String msg, Object... args) {}
    @Override public void onClickStartError(String msg, Object... args) {}
    @Override public void onClickStartThumb(String msg, Object... args) {}
    @Override public void onClickBlank(String msg, Object... args) {}
    @Override public void onClickBlankFullscreen(String msg, Object... args) {}
}
