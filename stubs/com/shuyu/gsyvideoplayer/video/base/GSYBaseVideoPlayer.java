// Stand-in for GSYVideoPlayer v6.0.3 (not served by a registry): plain, no decoding.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.render.GSYRenderView;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The whole player of the stand-in: state machine, callbacks and the widgets of the player's
 * layout. Nothing is decoded or downloaded; a simulated clock stands in for the media.
 * <p>
 * Rules:
 * <ul>
 * <li>setUp stores url, headers and title and puts the player in NORMAL.</li>
 * <li>startPlayLogic goes to PREPAREING and fires onStartPrepared at once. Then, in a task posted
 * on the main looper, it goes to PLAYING and fires onPrepared, or to ERROR and fires onPlayError
 * when the url fails. A url fails when it is empty, when its scheme is not http, https, file or
 * rtmp, when it is a file url whose file does not exist, or when it contains "gsy_error" (any
 * case; the rule a test uses to make an address fail).</li>
 * <li>The simulated media lasts {@link #DEFAULT_DURATION_MS}, or the milliseconds given in the
 * url as "gsy_duration=&lt;ms&gt;". getDuration answers 0 until prepared.</li>
 * <li>The clock advances (time x speed) only while PLAYING. A seek on start is applied when
 * prepared; seekTo sets the position (before prepared it becomes the seek on start). When the
 * position reaches the duration, onCompletion runs: AUTO_COMPLETE and onAutoComplete.</li>
 * <li>onVideoPause: PLAYING becomes PAUSE (a pause while preparing takes effect once prepared);
 * onVideoResume: PAUSE becomes PLAYING.</li>
 * <li>onVideoReset and release go back to NORMAL and drop the media;
 * GSYVideoManager.releaseAllVideos releases the player that started last.</li>
 * <li>Callbacks get (url, title, player). getNetSpeed is always 0.</li>
 * </ul>
 * The app may also write its own values into mCurrentState; the clock stands still then.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** Length of the simulated media when the url gives none: 30 minutes. */
    public static final long DEFAULT_DURATION_MS = 30 * 60 * 1000L;

    private static final List<String> SCHEMES = Arrays.asList("http", "https", "file", "rtmp");
    private static final Pattern DURATION = Pattern.compile("gsy_duration=(\\d+)");
    private static final int PROGRESS_INTERVAL = 500;
    private static final int DISMISS_CONTROL_TIME = 2500;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected VideoAllCallBack mVideoAllCallBack;
    protected boolean mHadPlay;
    protected long mSeekOnStart;
    protected int mSeekTimePosition;
    protected GSYRenderView mTextureView;
    protected ImageView mLockScreen;
    protected ProgressBar mBottomProgressBar;
    protected SeekBar mProgressBar;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected View mStartButton;
    protected View mLoadingProgressBar;
    protected Dialog mProgressDialog;

    private TextView mTitleTextView;
    private View mBackButton;
    private ViewGroup mTextureViewGroup;
    private TextView mCurrentTimeTextView;
    private TextView mTotalTimeTextView;
    private TextView mDialogTimeView;
    private ProgressBar mDialogProgressBar;

    private String mUrl;
    private String mTitle;
    private final Map<String, String> mMapHeadData = new HashMap<>();
    private boolean mCache;
    private File mCachePath;
    private float mSpeed = 1f;
    private boolean mShowPauseCover = true;
    private boolean mShowFullAnimation = true;
    private boolean mNeedShowWifiTip = true;
    private boolean mRotateViewAuto = true;
    private float mSeekRatio = 1f;
    private boolean mNeedLockFull;
    private boolean mIfCurrentIsFullscreen;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean prepared;
    private boolean pauseBeforePrepared;
    private boolean touchingProgressBar;
    private long durationMs;
    private long positionMs;
    private long clockMark;

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    /** Inflates getLayoutId() and looks up GSY's standard ids; any of them may be missing. */
    protected void init(Context context) {
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
        }
        mStartButton = find("start", View.class);
        mTopContainer = find("layout_top", ViewGroup.class);
        mBottomContainer = find("layout_bottom", ViewGroup.class);
        mLockScreen = find("lock_screen", ImageView.class);
        mBottomProgressBar = find("bottom_progressbar", ProgressBar.class);
        mLoadingProgressBar = find("loading", View.class);
        mProgressBar = find("progress", SeekBar.class);
        mTitleTextView = find("title", TextView.class);
        mBackButton = find("back", View.class);
        mTextureViewGroup = find("surface_container", ViewGroup.class);
        mCurrentTimeTextView = find("current", TextView.class);
        mTotalTimeTextView = find("total", TextView.class);

        if (mStartButton != null) {
            mStartButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickStartIcon();
                }
            });
        }
        if (mProgressBar != null) {
            mProgressBar.setMax(100);
            mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    touchingProgressBar = true;
                    cancelDismissControlViewTimer();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    touchingProgressBar = false;
                    fire("onClickSeekbar");
                    if (prepared) {
                        seekTo(durationMs * seekBar.getProgress() / 100);
                    }
                    startDismissControlViewTimer();
                }
            });
        }
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setMax(100);
        }
        setViewShowState(mLockScreen, GONE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mStartButton, VISIBLE);
    }

    private <T extends View> T find(String name, Class<T> type) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        View view = id == 0 ? null : findViewById(id);
        return type.isInstance(view) ? type.cast(view) : null;
    }

    // ---- set up and play

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, null, title);
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        dropMedia();
        mUrl = url;
        // Only stored here. In the library, cacheWithPlay makes the media be cached while it
        // plays, into cachePath when one is given.
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mTitle = title;
        mMapHeadData.clear();
        if (mapHeadData != null) {
            mMapHeadData.putAll(mapHeadData);
        }
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        mCurrentState = CURRENT_STATE_NORMAL;
        return true;
    }

    public void startPlayLogic() {
        dropMedia();
        GSYVideoManager.setListener(this);
        Debuger.printfLog("startPlayLogic " + PlayerFactory.getPlayManager().getClass().getSimpleName()
                + " mediaCodec=" + GSYVideoType.isMediaCodec() + " " + mUrl);
        mCurrentState = CURRENT_STATE_PREPAREING;
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
        fire("onStartPrepared");
        // Unlike the library, which prepares the media through the chosen player core and reports
        // onPrepared when that core is ready, this only posts prepareTask for the next pass of the
        // main looper. The core class is created for the log line alone.
        mainHandler.post(prepareTask);
        startDismissControlViewTimer();
    }

    private final Runnable prepareTask = new Runnable() {
        @Override
        public void run() {
            String failure = failureOf(mUrl);
            if (failure != null) {
                Debuger.printfLog("play error: " + failure);
                mCurrentState = CURRENT_STATE_ERROR;
                setViewShowState(mLoadingProgressBar, INVISIBLE);
                setViewShowState(mStartButton, VISIBLE);
                updateStartImage();
                fire("onPlayError");
                return;
            }
            prepared = true;
            mHadPlay = true;
            durationMs = durationOf(mUrl);
            positionMs = mSeekOnStart > 0 ? Math.min(mSeekOnStart, durationMs) : 0;
            mSeekOnStart = 0;
            clockMark = SystemClock.uptimeMillis();
            addTextureView();
            mCurrentState = CURRENT_STATE_PLAYING;
            changeUiToPlayingShow();
            startProgressTimer();
            fire("onPrepared");
            if (pauseBeforePrepared) {
                pauseBeforePrepared = false;
                onVideoPause();
            }
        }
    };

    /** Why the url cannot play, or null when it can. */
    private static String failureOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return "empty url";
        }
        int colon = url.indexOf(':');
        String scheme = colon > 0 ? url.substring(0, colon).toLowerCase(Locale.US) : "";
        if (!SCHEMES.contains(scheme)) {
            return "unsupported scheme: " + url;
        }
        if (url.toLowerCase(Locale.US).contains("gsy_error")) {
            return "gsy_error in url: " + url;
        }
        if ("file".equals(scheme)) {
            String path = Uri.parse(url).getPath();
            if (path == null || !new File(path).isFile()) {
                return "no such file: " + url;
            }
        }
        return null;
    }

    private static long durationOf(String url) {
        Matcher matcher = DURATION.matcher(url);
        if (matcher.find()) {
            try {
                long duration = Long.parseLong(matcher.group(1));
                if (duration > 0) {
                    return duration;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return DEFAULT_DURATION_MS;
    }

    /** Brings the clock up to now and answers the position. */
    private long syncClock() {
        long now = SystemClock.uptimeMillis();
        if (prepared && mCurrentState == CURRENT_STATE_PLAYING) {
            positionMs = Math.min(durationMs, positionMs + (long) ((now - clockMark) * mSpeed));
        }
        clockMark = now;
        return positionMs;
    }

    /** Stops everything that runs and forgets the media; the state is left to the caller. */
    private void dropMedia() {
        mainHandler.removeCallbacks(prepareTask);
        mainHandler.removeCallbacks(progressTask);
        cancelDismissControlViewTimer();
        prepared = false;
        pauseBeforePrepared = false;
        durationMs = 0;
        positionMs = 0;
    }

    private void fire(String event) {
        VideoAllCallBack callBack = mVideoAllCallBack;
        if (callBack == null) {
            return;
        }
        Debuger.printfLog(event + " " + mUrl);
        Object[] objects = {mTitle, this};
        switch (event) {
            case "onStartPrepared":
                callBack.onStartPrepared(mUrl, objects);
                break;
            case "onPrepared":
                callBack.onPrepared(mUrl, objects);
                break;
            case "onPlayError":
                callBack.onPlayError(mUrl, objects);
                break;
            case "onAutoComplete":
                callBack.onAutoComplete(mUrl, objects);
                break;
            case "onClickStartIcon":
                callBack.onClickStartIcon(mUrl, objects);
                break;
            case "onClickStartError":
                callBack.onClickStartError(mUrl, objects);
                break;
            case "onClickStop":
                callBack.onClickStop(mUrl, objects);
                break;
            case "onClickResume":
                callBack.onClickResume(mUrl, objects);
                break;
            case "onClickSeekbar":
                callBack.onClickSeekbar(mUrl, objects);
                break;
        }
    }

    // ---- state

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isInPlayingState() {
        return mCurrentState >= 0 && mCurrentState != CURRENT_STATE_NORMAL
                && mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR;
    }

    public int getDuration() {
        return prepared ? (int) durationMs : 0;
    }

    public int getCurrentPositionWhenPlaying() {
        if (!prepared) {
            return 0;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START
                || mCurrentState == CURRENT_STATE_PAUSE) {
            return (int) syncClock();
        }
        return 0;
    }

    public long getNetSpeed() {
        return 0;
    }

    public String getNetSpeedText() {
        return getNetSpeed() / 1024 + " KB/s";
    }

    public void seekTo(long position) {
        if (!prepared) {
            mSeekOnStart = position;
            return;
        }
        syncClock();
        positionMs = Math.max(0, Math.min(durationMs, position));
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /**
     * soundTouch is ignored here. The library hands both the speed and soundTouch to the player
     * core, while this only changes how fast the simulated clock runs.
     */
    public void setSpeedPlaying(float speed, boolean soundTouch) {
        syncClock();
        mSpeed = speed > 0 ? speed : 1f;
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            pauseBeforePrepared = true;
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            syncClock();
            mCurrentState = CURRENT_STATE_PAUSE;
            mainHandler.removeCallbacks(progressTask);
            cancelDismissControlViewTimer();
            setViewShowState(mTopContainer, VISIBLE);
            setViewShowState(mBottomContainer, VISIBLE);
            setViewShowState(mStartButton, VISIBLE);
            setViewShowState(mLoadingProgressBar, INVISIBLE);
            updateStartImage();
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    /** The seek flag changes nothing here: the simulated clock keeps its place while paused. */
    public void onVideoResume(boolean seek) {
        pauseBeforePrepared = false;
        if (mCurrentState == CURRENT_STATE_PAUSE && prepared) {
            syncClock();
            mCurrentState = CURRENT_STATE_PLAYING;
            changeUiToPlayingShow();
            startProgressTimer();
            startDismissControlViewTimer();
        }
    }

    public void onVideoReset() {
        dropMedia();
        mCurrentState = CURRENT_STATE_NORMAL;
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        resetProgressAndTime();
        updateStartImage();
    }

    /** The end of the media: AUTO_COMPLETE and onAutoComplete. */
    public void onCompletion() {
        mainHandler.removeCallbacks(progressTask);
        cancelDismissControlViewTimer();
        positionMs = durationMs;
        mCurrentState = CURRENT_STATE_AUTO_COMPLETE;
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        updateStartImage();
        fire("onAutoComplete");
    }

    public void release() {
        dropMedia();
        mCurrentState = CURRENT_STATE_NORMAL;
        if (GSYVideoManager.listener() == this) {
            GSYVideoManager.setListener(null);
        }
        if (mTextureViewGroup != null) {
            mTextureViewGroup.removeAllViews();
        }
        mTextureView = null;
        dismissProgressDialog();
    }

    public GSYBaseVideoPlayer getCurrentPlayer() {
        return this;
    }

    // ---- settings

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public void setShowPauseCover(boolean showPauseCover) {
        mShowPauseCover = showPauseCover;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        mNeedShowWifiTip = needShowWifiTip;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setSeekRatio(float seekRatio) {
        if (seekRatio > 0) {
            mSeekRatio = seekRatio;
        }
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    // ---- UI hooks

    protected void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            fire(mCurrentState == CURRENT_STATE_ERROR ? "onClickStartError" : "onClickStartIcon");
            // the callback may have started the play itself
            if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
                startPlayLogic();
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
            fire("onClickStop");
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            fire("onClickResume");
            onVideoResume(false);
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            fire("onClickStartIcon");
            startPlayLogic();
        }
    }

    private final Runnable dismissControlTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_ERROR
                    && mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
                hideAllWidget();
                setViewShowState(mLockScreen, GONE);
            }
        }
    };

    protected void cancelDismissControlViewTimer() {
        mainHandler.removeCallbacks(dismissControlTask);
    }

    protected void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        mainHandler.postDelayed(dismissControlTask, DISMISS_CONTROL_TIME);
    }

    protected void hideAllWidget() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    protected void changeUiToPlayingShow() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        updateStartImage();
    }

    protected void changeUiToPlayingBufferingShow() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Marks the start button selected while playing; a subclass sets its own images. */
    protected void updateStartImage() {
        if (mStartButton != null) {
            mStartButton.setSelected(mCurrentState == CURRENT_STATE_PLAYING);
        }
    }

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (!prepared || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_PAUSE
                    || mCurrentState == CURRENT_STATE_ERROR || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                return;
            }
            long position = syncClock();
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                int progress = durationMs > 0 ? (int) (position * 100 / durationMs) : 0;
                setProgressAndTime(progress, 100, (int) position, (int) durationMs);
                if (position >= durationMs) {
                    onCompletion();
                    return;
                }
            }
            mainHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    protected void startProgressTimer() {
        mainHandler.removeCallbacks(progressTask);
        if (prepared) {
            mainHandler.postDelayed(progressTask, PROGRESS_INTERVAL);
        }
    }

    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        if (mProgressBar != null && !touchingProgressBar) {
            mProgressBar.setProgress(progress);
            mProgressBar.setSecondaryProgress(secProgress);
        }
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setProgress(progress);
            mBottomProgressBar.setSecondaryProgress(secProgress);
        }
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(currentTime));
        }
        if (mTotalTimeTextView != null) {
            mTotalTimeTextView.setText(CommonUtil.stringForTime(totalTime));
        }
    }

    protected void resetProgressAndTime() {
        if (mProgressBar != null) {
            mProgressBar.setProgress(0);
            mProgressBar.setSecondaryProgress(0);
        }
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setProgress(0);
            mBottomProgressBar.setSecondaryProgress(0);
        }
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(0));
        }
        if (mTotalTimeTextView != null) {
            mTotalTimeTextView.setText(CommonUtil.stringForTime(0));
        }
    }

    /** The seek preview: "seek / total" and a bar, in a dialog over the activity. */
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        mSeekTimePosition = seekTimePosition;
        if (mProgressDialog == null) {
            Activity activity = findActivity(getContext());
            if (activity == null || activity.isFinishing()) {
                return;
            }
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            mDialogTimeView = new TextView(activity);
            mDialogProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            mDialogProgressBar.setMax(100);
            content.addView(mDialogTimeView);
            content.addView(mDialogProgressBar, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mProgressDialog = new Dialog(activity);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setContentView(content);
        }
        mDialogTimeView.setText(seekTime + " / " + totalTime);
        mDialogProgressBar.setProgress(totalTimeDuration > 0 ? (int) (seekTimePosition * 100L / totalTimeDuration) : 0);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // ---- picture

    private void addTextureView() {
        if (mTextureViewGroup == null) {
            return;
        }
        mTextureViewGroup.removeAllViews();
        mTextureView = new GSYRenderView();
        mTextureView.addView(getContext(), mTextureViewGroup);
        changeTextureViewShowType();
    }

    /** Sizes the picture for GSYVideoType's show type; the simulated media is 16:9. */
    protected void changeTextureViewShowType() {
        if (mTextureView == null) {
            return;
        }
        switch (GSYVideoType.getShowType()) {
            case 2:
                mTextureView.setAspectRatio(4f / 3f);
                break;
            case 4:
            case -4:
                mTextureView.setAspectRatio(0);
                break;
            default:
                // Show type 0 and every type not listed get a fixed 16:9 here, whatever the url.
                // The library sizes show type 0 from the decoded video's own width and height.
                mTextureView.setAspectRatio(16f / 9f);
                break;
        }
    }
}
