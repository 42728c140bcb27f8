/*
 * Extends the GSY standard player for remote-control use. Left and right key presses step a
 * pending seek position by 15 seconds, and a delayed message applies it once the keys stop. One
 * Handler serializes these key messages. A second Handler, behind a DelayedRunner, refreshes the
 * speed and status text during loading states. Progress updates drive a tail skip that first warns
 * and then reports completion through the video callback; the head and tail flags are cleared each
 * time startPlayLogic runs, and resetPlayback arms a one-shot progress-bar resync for the next
 * switch to the playing UI.
 */
package com.callevex.tvseries.iplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.util.ToastUtils;
import com.callevex.tvseries.AppConfig;
import com.callevex.tvseries.R;
import com.callevex.tvseries.prefs.AppPrefs;
import com.callevex.tvseries.util.DelayedRunner;
import com.callevex.tvseries.util.TimeFormatter;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class IVideoPlayer extends StandardGSYVideoPlayer {

    /**
     * Looked up from the layout in init; the net-speed handler writes the speed view after a null
     * check.
     */
    TextView netSpeedView;
    TextView preFixView;
    TextView timeView;
    /**
     * Status text shown in the prefix view while the state is -10002; setPlayState replaces it and
     * clears it on playing.
     */
    String tipText;
    // -1: no seek pending (0 is a seek to the start)
    int pendingSeek = -1;
    /**
     * Set by resetPlayback and consumed once by scheduleProgressSync, so only the first playing-UI
     * change after a reset triggers the delayed bar update.
     */
    boolean progressSyncPending = false;

    public IVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public IVideoPlayer(Context context) {
        super(context);
    }

    public IVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_i;
    }

    private void seekByStep(int direction) {
        // No stepping after an error or at completion; the key press is ignored.
        if (getCurrentState() == CURRENT_STATE_ERROR || getCurrentState() == CURRENT_STATE_AUTO_COMPLETE) {
            return;
        }
        // While preparing there is no position to step from, so the controls are hidden and no
        // seek is recorded.
        if (getCurrentState() == CURRENT_STATE_PREPAREING) {
            cancelDismissControlViewTimer();
            hideAllWidget();
            mLockScreen.setVisibility(GONE);
            mBottomProgressBar.setVisibility(GONE);
            return;
        }
        if (mBottomContainer.getVisibility() == VISIBLE) {
            hideAllWidget();
        }
        // Direction 1 (right) adds 15,000 ms and direction 2 (left) subtracts it; any other value
        // gives a zero step.
        int delta = 0;
        if (direction == 1) {
            delta = 15000;
        } else if (direction == 2) {
            delta = -15000;
        }
        int totalDur = getDuration();
        // Steps accumulate on pendingSeek, not on the live position, so presses made before the
        // apply message add up: from 30,000 ms, two right presses give 45,000 and then 60,000.
        int newPos = (pendingSeek == -1 ? getCurrentPositionWhenPlaying() : pendingSeek) + delta;
        pendingSeek = newPos;
        // Clamps to the track bounds: stepping right from 30,000 ms in a 40,000 ms video gives
        // 40,000, and stepping left from 10,000 gives 0 rather than -5,000.
        if (direction == 1 && newPos >= totalDur) {
            newPos = totalDur;
            pendingSeek = totalDur;
        } else if (direction == 2 && newPos <= 0) {
            newPos = 0;
            pendingSeek = 0;
        }
        // Shows the step and target against the total duration; no seek happens until
        // applyPendingSeek.
        showProgressDialog(delta, CommonUtil.stringForTime(newPos), newPos, CommonUtil.stringForTime(totalDur), totalDur);
    }

    /**
     * These flags make the tail warning toast and the auto-complete callback fire at most once per
     * playback, and headSkipDone does the same for the head toast; resetSkipFlags clears them.
     */
    boolean tailSkipNotified = false;
    boolean headSkipDone = false;
    boolean tailSkipDone = false;

    private void checkSkipHead() {
        // Runs only when a skip-start value above zero is set, and once until the flags are reset;
        // the toast appears 2,000 ms later and shows that value formatted by TimeFormatter.
        if (!headSkipDone && AppPrefs.getSkipStart() > 0) {
            headSkipDone = true;
            messageHandler.postDelayed(
                    new Runnable() {
                        public void run() {
                            ToastUtils.show("自动跳过片头" + TimeFormatter.format(AppPrefs.getSkipStart()));
                        }
                    }, 2000
            );
        }
    }

    private void scheduleProgressSync() {
        if (progressSyncPending) {
            progressSyncPending = false;
            int delayMs = 1200;
            messageHandler.postDelayed(
                    new Runnable() {
                        public void run() {
                            int pos = getCurrentPositionWhenPlaying();
                            int dur = getDuration();
                            // Percent of the duration, with a divisor of 1 when the duration is 0:
                            // 30,000 of 120,000 ms gives 25.
                            int pct = pos * 100 / (dur == 0 ? 1 : dur);
                            mProgressBar.setProgress(pct);
                            mBottomProgressBar.setProgress(pct);
                        }
                    }, delayMs
            );
        }
    }

    private void resetSkipFlags() {
        if (tailSkipDone) {
            tailSkipDone = false;
            tailSkipNotified = false;
        }
        if (headSkipDone) {
            headSkipDone = false;
        }
    }

    private void applyPendingSeek() {
        // Nothing to do when no key step is recorded.
        if (pendingSeek == -1) {
            return;
        }
        // Closes the stepping dialog first; any exception from dismissing it is swallowed, so the
        // seek still runs.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                dismissProgressDialog();
            } catch (Exception ignored) {
            }
        }
        // After 120 ms it seeks to the accumulated target, sets both bars to its percentage,
        // restarts the progress timer and resets pendingSeek to -1, so the next key step starts
        // from the live position again.
        messageHandler.postDelayed(
                new Runnable() {
                    public void run() {
                        seekTo(pendingSeek);
                        int dur = getDuration();
                        int pct = pendingSeek * 100 / (dur == 0 ? 1 : dur);
                        mProgressBar.setProgress(pct);
                        mBottomProgressBar.setProgress(pct);
                        startProgressTimer();
                        pendingSeek = -1;
                    }
                }, 120
        );
    }

    /**
     * Calls the superclass version directly; calling changeUiToPlayingShow from the posted
     * Runnable would reach the override below and repeat its work.
     */
    private void showPlayingUi() {
        super.changeUiToPlayingShow();
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        // Starts the net-speed refresh 10 ms after the buffering UI appears; the handler then
        // reschedules itself while loading states last.
        int speedDelay = 10;
        netSpeedTimer.postDelayed(speedDelay);
    }

    @Override
    protected void changeUiToPlayingShow() {
        // Stops the speed refresh and runs the one-shot progress sync if it is armed. It then
        // applies the superclass playing UI 50 ms later and may post the head-skip toast.
        netSpeedTimer.cancel();
        scheduleProgressSync();
        messageHandler.postDelayed(
                new Runnable() {
                    public void run() {
                        showPlayingUi();
                    }
                }, 50
        );
        checkSkipHead();
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Focus lets the view receive the D-pad events handled in onKeyDown and onKeyUp.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setShowPauseCover(false);
        netSpeedView = (TextView) findViewById(R.id.tvNetSpeed);
        preFixView = (TextView) findViewById(R.id.tvPreFix);
        timeView = (TextView) findViewById(R.id.tv_time);
        if (AppConfig.isDebug) {
            Debuger.enable();
        } else {
            Debuger.disable();
        }
    }

    /**
     * Message 1 steps right, 2 steps left and 3 applies the accumulated seek; routing all three
     * through one handler lets onKeyDown drop a queued 3 with removeMessages.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    seekByStep(1);
                    break;
                case 2:
                    seekByStep(2);
                    break;
                case 3:
                    applyPendingSeek();
                    break;
            }
        }
    };

    @Override
    protected void clickStartIcon() {
        // Reports a pause to the callback before the superclass toggles playback, but only when
        // currently playing.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStop("onVideoPause");
            }
        }
        super.clickStartIcon();
    }

    long lastPauseTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Cancels a queued apply, so repeated presses keep adding steps; onKeyUp queues a
                // fresh apply.
                messageHandler.removeMessages(3);
                messageHandler.sendEmptyMessage(2);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                messageHandler.removeMessages(3);
                messageHandler.sendEmptyMessage(1);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_TV_NUMBER_ENTRY:
            // Select keys toggle between pause and resume; the pause time is kept to measure how
            // long the pause lasted.
            if (CURRENT_STATE_PLAYING == getCurrentState()) {
                onVideoPause();
                lastPauseTime = System.currentTimeMillis();
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickStop("onVideoPause");
                }
            } else if (CURRENT_STATE_PAUSE == getCurrentState()) {
                // Passes true to onVideoResume when more than 360,000 ms (six minutes) have passed
                // since the pause, and false otherwise.
                if (System.currentTimeMillis() - lastPauseTime > 360_000) {
                    onVideoResume(true);
                } else {
                    onVideoResume(false);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            int applyDelay = 1500;
            // The seek is applied 1,500 ms after the last release; a press in between removes it,
            // so a run of taps becomes one seek.
            messageHandler.sendEmptyMessageDelayed(3, applyDelay);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public View getViewById(int id) {
        return findViewById(id);
    }

    @Override
    protected void hideAllWidget() {
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime);
        this.playTime = currentTime;
        {
            // skipEnd is in seconds. With 90 it gives 90,000 ms: the toast fires once when 96,000
            // ms or less remain, and onAutoComplete fires once at 90,000 ms or less. A zero
            // setting, a remaining time not above 0 or a missing callback disables both.
            long skipEndMs = AppPrefs.getSkipEnd() * 1000;
            long remaining = totalTime - currentTime;
            if (skipEndMs != 0 && remaining > 0 && mVideoAllCallBack != null) {
                long warnAhead = 6000;
                if (!tailSkipNotified && remaining <= skipEndMs + warnAhead) {
                    tailSkipNotified = true;
                    ToastUtils.show("即将自动跳过片尾");
                }
                if (!tailSkipDone && remaining <= skipEndMs) {
                    tailSkipDone = true;
                    mVideoAllCallBack.onAutoComplete("");
                }
            }
        }
    }

    public void resetPlayback() {
        // Arms the one-shot progress sync and zeroes the start and seek positions and both bars.
        progressSyncPending = true;
        mSeekOnStart = 0;
        mSeekTimePosition = 0;
        mProgressBar.setProgress(0);
        mBottomProgressBar.setProgress(0);
        resetProgressAndTime();
    }

    @Override
    public void onCompletion() {
        // Bottom controls are hidden before the superclass completion handling runs.
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        super.onCompletion();
    }

    @Override
    public void onVideoReset() {
        super.onVideoReset();
        // Stops the speed refresh so it does not keep posting after a reset.
        netSpeedTimer.cancel();
    }

    @Override
    public void startPlayLogic() {
        super.startPlayLogic();
        // Flags are cleared after the superclass start, so the new playback can warn and skip
        // again.
        resetSkipFlags();
    }

    int playTime;

    public int getCurrentPlayTime() {
        return playTime;
    }

    /**
     * Each run builds the speed text and sets the prefix text by state. It reschedules itself
     * after 300 ms only in the states listed below; in any other state the refresh ends until it
     * is restarted.
     */
    DelayedRunner netSpeedTimer = new DelayedRunner(
            new Handler() {
                public void handleMessage(Message msg) {
                    String speed = getNetSpeedText();
                    if (TextUtils.isEmpty(speed)) {
                        // With no speed text, or a reported speed of 0, a random value from 50 to
                        // 149 KB/s is shown.
                        int fakeSpeed = (int) (Math.random() * 100) + 50;
                        speed = fakeSpeed + "KB/s";
                    } else {
                        if (getNetSpeed() == 0) {
                            int fakeSpeed = (int) (Math.random() * 100) + 50;
                            speed = fakeSpeed + "KB/s";
                        }
                    }
                    if (getCurrentState() == -10002) {
                        preFixView.setText(TextUtils.isEmpty(tipText) ? "解析中…" : tipText);
                    } else if (getCurrentState() == CURRENT_STATE_PREPAREING) {
                        preFixView.setText("准备中…");
                    } else {
                        preFixView.setText("加载中…");
                    }
                    if (netSpeedView != null) {
                        netSpeedView.setText(speed);
                    }
                    if (getCurrentState() == -1 || getCurrentState() == -10002
                            || getCurrentState() == CURRENT_STATE_PREPAREING || getCurrentState() == CURRENT_STATE_PLAYING_BUFFERING_START
                            || getCurrentState() == CURRENT_STATE_ERROR) {
                        int refreshInterval = 300;
                        netSpeedTimer.postDelayed(refreshInterval);
                    }
                }
            });

    /**
     * Sets the state and tip directly. Playing clears the tip, shows the playing UI and starts the
     * auto-hide timer. -10002 shows the buffering UI along with the speed refresh, and -10001
     * stops the refresh and hides the start button and loading bar; other states change no UI.
     */
    public void setPlayState(int state, String message) {
        mCurrentState = state;
        tipText = message;
        if (state == CURRENT_STATE_PLAYING) {
            tipText = "";
            changeUiToPlayingShow();
            startDismissControlViewTimer();
        } else if (state == -10002) {
            changeUiToPlayingBufferingShow();
        } else if (state == -10001) {
            netSpeedTimer.cancel();
            setViewShowState(mStartButton, INVISIBLE);
            setViewShowState(mLoadingProgressBar, INVISIBLE);
        }
    }

    @Override
    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            // Paused shows the pause selector; every other state shows the play selector.
            if (mCurrentState == CURRENT_STATE_PAUSE) {
                imageView.setImageResource(R.drawable.video_click_pause_selector);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.video_click_play_selector);
            } else {
                imageView.setImageResource(R.drawable.video_click_play_selector);
            }
        }
    }

    public void setVideoShowType(int type) {
        // Ignored until the player has played once.
        if (!mHadPlay) {
            return;
        }
        // Only 1, 2, 4, -4 and 0 change the global show type; other values leave it unchanged, but
        // the texture view is still refreshed and laid out again.
        if (type == 1) {
            GSYVideoType.setShowType(1);
        } else if (type == 2) {
            GSYVideoType.setShowType(2);
        } else if (type == 4) {
            GSYVideoType.setShowType(4);
        } else if (type == -4) {
            GSYVideoType.setShowType(-4);
        } else if (type == 0) {
            GSYVideoType.setShowType(0);
        }
        changeTextureViewShowType();
        if (mTextureView != null)
            mTextureView.requestLayout();
    }

}
