/*
 * Plays one episode of a series, either in the built-in video player or by handing its address to
 * an external player app. When playback fails it falls back through retries, other found
 * addresses, other lines and other search results. Startup reads the episode from the intent.
 * loadPlayUrl then fetches play info, and startPlay routes it by type: direct addresses go to
 * playVideo, and the other types go to parseAndPlay or the embedded web view, whose found
 * addresses arrive as WebParseEvents. playUrl, playUrls, playIndex, currentPlay and detailEntity
 * are shared by all these paths and by the player callbacks, while the static SearchState tracks
 * the line and search result in use.
 */
package com.callevex.tvseries.activity;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import com.blankj.utilcode.util.ResourceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.net.JsonCallback;
import com.lib.util.Logger;
import com.lib.util.ToastUtils;
import com.callevex.tvseries.AppConfig;
import com.callevex.tvseries.IApplication;
import com.callevex.tvseries.R;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.api.WebParser;
import com.callevex.tvseries.spider.ModuleSpider;
import com.callevex.tvseries.spider.SpiderFormatter;
import com.callevex.tvseries.spider.SpiderWrapper;
import com.callevex.tvseries.event.HistoryChangedEvent;
import com.callevex.tvseries.event.WebParseEvent;
import com.callevex.tvseries.iplayer.IVideoPlayer;
import com.callevex.tvseries.iplayer.SilentVideoLogger;
import com.callevex.tvseries.iplayer.external.KodiPlayerLauncher;
import com.callevex.tvseries.iplayer.external.MxPlayerLauncher;
import com.callevex.tvseries.iplayer.external.SystemPlayerLauncher;
import com.callevex.tvseries.iplayer.external.VlcPlayerLauncher;
import com.callevex.tvseries.model.DialogFunEntity;
import com.callevex.tvseries.model.HistoryEntity;
import com.callevex.tvseries.model.MediaDetailEntity;
import com.callevex.tvseries.model.MediaPlayEntity;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.model.SourceSearchEntity;
import com.callevex.tvseries.prefs.AppPrefs;
import com.callevex.tvseries.prefs.SettingsPrefs;
import com.callevex.tvseries.state.SearchState;
import com.callevex.tvseries.util.ClockView;
import com.callevex.tvseries.util.DelayedRunner;
import com.callevex.tvseries.util.DeviceUtil;
import com.callevex.tvseries.util.MainThreadHandler;
import com.callevex.tvseries.util.VideoConfigLoader;
import com.callevex.tvseries.util.VideoLimitChecker;
import com.callevex.tvseries.view.PSWebView;
import com.callevex.tvseries.view.dialog.FilterPlayItemDialog;
import com.callevex.tvseries.view.dialog.PlayAdDialog;
import com.callevex.tvseries.view.dialog.PlaySettingDialog;
import com.callevex.tvseries.view.dialog.SourceSwitchDialog;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/**
 * Uses the inherited activity, handler and active members, and hideProgress, from CommonActivity.
 * The layout's player and web view are bound to the two fields below.
 */
public class MediaPlayActivity extends CommonActivity {
    @BindView(R.id.videoPlayer)
    IVideoPlayer videoPlayer;
    @BindView(R.id.mWebview)
    PSWebView mWebview;

    /**
     * The series being played. getPlay() is the episode list of the current line and playIndex
     * indexes into it. It is replaced when loadDetail loads another search result, and its episode
     * list is swapped when a line is picked in the filter dialog.
     */
    MediaDetailEntity detailEntity;
    /**
     * Every line of the series. SearchState.lineIndex selects the one in use when
     * tryNextSourceWithMessage moves on to another line.
     */
    List<MediaDetailEntity.PlayListEntity> playLists;
    /**
     * The episode entry handed to loadPlayUrl. It is reassigned whenever the episode, line or
     * source changes.
     */
    MediaDetailEntity.PlayEntity currentPlay;
    /**
     * The last play info received from the server; retryPlay runs startPlay again with it.
     */
    MediaPlayEntity playEntity;

    String title;
    /**
     * The address given to the player. Empty means no address is known yet, and several paths then
     * fetch play info again instead of only calling playVideo.
     */
    String playUrl;
    /**
     * Part of the saved-progress key, and released through ServerApi.destroySource in onDestroy.
     */
    String source;

    int playIndex = 0;
    /**
     * Retries of playEntity made by handlePlayError, capped at three. It is reset to zero only
     * when loadPlayUrl receives new play info.
     */
    int retryCount = 0;

    Map<String, List<Integer>> indexMap = new HashMap<>();
    FilterPlayItemDialog filterDialog;
    OrientationUtils orientationUtils;
    ClockView timeDisplay;

    /**
     * Request headers parsed from the play info's JSON string. While null, playVideo uses the
     * setUp overload without headers; the MX, VLC and Kodi launchers also receive them.
     */
    Map<String, String> playHeaders = null;
    /**
     * Candidate addresses collected from web-parse events. onPlayError removes the one that
     * failed, the poll and the retry path play the last one left, and the list is cleared on every
     * episode change.
     */
    List<String> playUrls = new ArrayList<>();

    // Keeps polling while found addresses remain and restarts playback once the player is idle
    DelayedRunner pollTimer = new DelayedRunner(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (videoPlayer == null) {
                return;
            }
            // With no candidates left nothing is reposted, so polling stops by itself until
            // something calls postDelayed again.
            if (playUrls.size() > 0) {
                if (!videoPlayer.isInPlayingState()) {
                    // -10002 is the state showLoadingHint sets, so while loading the poll keeps
                    // reposting every 200 ms. In the idle normal state it starts the last
                    // candidate (if no address is chosen) and keeps polling. In any other
                    // non-playing state the return ends polling.
                    if (videoPlayer.getCurrentState() != -10002) {
                        if (videoPlayer.getCurrentState() == IVideoPlayer.CURRENT_STATE_NORMAL) {
                            if (TextUtils.isEmpty(playUrl)) {
                                playUrl = playUrls.get(playUrls.size() - 1);
                            }
                            playVideo();
                            pollTimer.postDelayed(200L);
                        }
                        return;
                    }
                }
                pollTimer.postDelayed(200L);
            }
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play;
    }


    private void launchThirdPartyPlayer() {
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }
        // The saved video type selects the player; values above 10 mean an external app, as
        // checked in playVideo.
        int videoType = AppPrefs.getVideoType();
        Type listType = new TypeToken<ArrayList<DialogFunEntity>>() {
        }.getType();
        // playset.json from the assets is read only to find the display text of the chosen player.
        // The search looks for the group whose fun is the player label and the option whose value
        // equals the saved type. If no option matches, item stays null and nothing is launched.
        String jsonStr = ResourceUtils.readAssets2String("playset.json");
        List<DialogFunEntity> typeList = new Gson().fromJson(jsonStr, listType);
        DialogFunEntity.ListEntity item = null;
        for (DialogFunEntity entity : typeList) {
            if ("播放器".equals(entity.getFun())) {
                for (DialogFunEntity.ListEntity option : entity.getList()) {
                    if (option.getValue() == videoType) {
                        item = option;
                        break;
                    }
                }
            }
            if (item != null) {
                break;
            }
        }
        if (item != null) {
            int result = 0;
            // Types 11 to 14 pick the system, MX, VLC or Kodi launcher, and only the system
            // launcher gets no headers. Any other type leaves result at 0 and shows nothing.
            switch (videoType) {
                case 11:
                    result = SystemPlayerLauncher.launch(activity, playUrl, title, "", 0L);
                    break;
                case 12:
                    result = MxPlayerLauncher.launch(activity, playUrl, title, "", playHeaders);
                    break;
                case 13:
                    result = VlcPlayerLauncher.launch(activity, playUrl, title, "", playHeaders);
                    break;
                case 14:
                    result = KodiPlayerLauncher.launch(activity, playUrl, title, "", playHeaders);
                    break;
            }
            // A launcher result of -1 gives the not-installed toast; any other nonzero result
            // gives the generic failure toast.
            if (result != 0) {
                if (-1 == result) {
                    ToastUtils.show("第三方播放器【" + item.getText() + "】未安装！");
                } else {
                    ToastUtils.show("调用第三方播放器【" + item.getText() + "】失败！");
                }
            }
        }
    }

    private void showLoading() {
        showLoadingHint("");
    }

    /**
     * Puts the player into state -10002 with the given text. The poll timer treats that state as
     * still waiting and keeps reposting.
     */
    private void showLoadingHint(String text) {
        videoPlayer.setPlayState(-10002, text);
    }

    private void showPlaySetting() {
        // Each callback stores its choice in AppPrefs, so it also applies to later playback.
        new PlaySettingDialog(activity, new PlaySettingDialog.PlaySettingListener() {
            @Override
            public void onSpeedChanged(float speed) {
                videoPlayer.setSpeedPlaying(speed, true);
            }

            @Override
            public void onPlayerChanged(int core) {
                // Pausing and saving progress first lets the restart resume at the saved position
                // through playVideo's seek.
                videoPlayer.onVideoPause();
                saveHistoryProgress();
                // Cores 0, 2 and 4 select the IJK, Exo2 and system play managers. Any other value
                // keeps the current manager, and if it is above 10 the playVideo call below
                // launches an external player instead.
                switch (core) {
                    case 0:
                        com.shuyu.gsyvideoplayer.player.PlayerFactory.setPlayManager(com.shuyu.gsyvideoplayer.player.IjkPlayerManager.class);
                        break;
                    case 2:
                        com.shuyu.gsyvideoplayer.player.PlayerFactory.setPlayManager(Exo2PlayerManager.class);
                        break;
                    case 4:
                        com.shuyu.gsyvideoplayer.player.PlayerFactory.setPlayManager(com.shuyu.gsyvideoplayer.player.SystemPlayerManager.class);
                        break;
                }
                mWebview.stopParse();
                mWebview.setVisibility(View.INVISIBLE);
                AppPrefs.setVideoType(core);
                // Without a known address the episode's play info is fetched again; otherwise the
                // same address is restarted.
                if (TextUtils.isEmpty(playUrl)) {
                    loadPlayUrl(currentPlay);
                } else {
                    playVideo();
                }
            }

            @Override
            public void onReload() {
                videoPlayer.onVideoPause();
                saveHistoryProgress();
                mWebview.stopParse();
                mWebview.setVisibility(View.INVISIBLE);
                // Reload follows the same rule: fetch play info when there is no address,
                // otherwise restart playVideo.
                if (TextUtils.isEmpty(playUrl)) {
                    loadPlayUrl(currentPlay);
                } else {
                    playVideo();
                }
            }

            @Override
            public void onMediaCodecChanged(boolean enabled) {
                videoPlayer.onVideoPause();
                saveHistoryProgress();
                // Hardware decoding is toggled for both the decoder and the texture, then the same
                // address is started again.
                if (enabled) {
                    GSYVideoType.enableMediaCodec();
                    GSYVideoType.enableMediaCodecTexture();
                } else {
                    GSYVideoType.disableMediaCodec();
                    GSYVideoType.disableMediaCodecTexture();
                }
                AppPrefs.setMediaCodec(enabled);
                playVideo();
            }

            @Override
            public void onVideoSizeChanged(int type) {
                // The display size is applied to the running player at once, with no restart.
                AppPrefs.setVideoSize(type);
                videoPlayer.setVideoShowType(type);
            }
        }).show();
    }

    private void tryNextSource() {
        tryNextSourceWithMessage("");
    }

    private void tryNextSourceWithMessage(String message) {
        // 切换下一个播放源
        if (!AppPrefs.isAutoSource()) {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(message);
            }
            handler.postDelayed(() -> exitActivity(), 500L);
            return;
        }
        // Fallbacks in order: the next line of the same series, then the next search result after
        // the user agrees, then closing. For example, with three lines lineIndex goes 0, 1, 2, and
        // only after that are search results offered.
        if (playLists != null && playLists.size() > 1
                && SearchState.lineIndex < playLists.size() - 1) {
            ToastUtils.show("切换线路...");
            SearchState.lineIndex++;
            List playList = playLists.get(SearchState.lineIndex).getList();
            // If the new line has no episode at playIndex, the recursive call moves on to the
            // following line. lineIndex grows on each call, so the recursion ends.
            if (playList != null && playIndex < playList.size()) {
                // After 1.8 s switchLine plays the same episode number on the new line.
                handler.postDelayed(() -> switchLine(playList), 1800L);
            } else {
                tryNextSource();
            }
        } else if (SearchState.searchResults != null && SearchState.searchResults.size() > 1
                && SearchState.sourceIndex < SearchState.searchResults.size() - 1) {
            new SourceSwitchDialog(activity) {
                @Override
                protected void onResult(boolean yes) {
                    if (yes) {
                        SearchState.sourceIndex++;
                        SourceSearchEntity next = SearchState.searchResults.get(SearchState.sourceIndex);
                        // The player type is applied for the new source before loadDetail fetches
                        // its detail; declining closes the screen.
                        VideoConfigLoader.applyPlayerType(next.getSource());
                        loadDetail(next.getSource(), next.getUrl());
                    } else {
                        finish();
                    }
                }
            }.show();
        } else {
            // No lines or search results are left, so a toast asks the user to switch source and
            // the screen closes after 500 ms.
            ToastUtils.show("播放失败了，切换【 播放源 】重试!");
            handler.postDelayed(() -> finishOnSourceFail(), 500L);
        }
    }

    /**
     * Saves progress, then restarts the same play info up to three times, 1.1 s apart, showing a
     * retrying hint. For example, retryCount 0, 1 and 2 each retry; at 3, or with no playEntity,
     * the error text goes to the source fallback.
     */
    private void handlePlayError(String errorText) {
        saveHistoryProgress();
        if (playEntity != null && retryCount < 3) {
            retryCount++;
            Logger.debug("TTT", "重试中=> errorText= " + errorText + ",url= " + playEntity.url);
            showLoadingHint("重试中…");
            MainThreadHandler.postDelayed(() -> retryPlay(), 1100L);
            return;
        }
        tryNextSourceWithMessage(errorText);
    }

    /**
     * Position reported by the player's current inner player. saveHistoryProgress uses it as a
     * second reading next to getCurrentPlayTime.
     */
    private int getCurrentPosition() {
        if (videoPlayer == null) {
            return 0;
        }
        return videoPlayer.
                getCurrentPlayer().
                getCurrentPositionWhenPlaying();
    }

    /**
     * An address in the intent short-circuits loading: detail, title and source stay unset, and
     * initViews plays that address directly.
     */
    private void loadIntentData() {
        detailEntity = (MediaDetailEntity) getIntent().getSerializableExtra("detailEntity");
        playIndex = getIntent().getIntExtra("playIndex", 0);
        playUrl = getIntent().getStringExtra("playUrl");
        if (!TextUtils.isEmpty(playUrl)) {
            return;
        }
        // Nothing to play: no detail, or a detail without episodes.
        if (detailEntity == null || detailEntity.getPlay() == null) {
            finish();
            return;
        }

        if (detailEntity.getPlayList() != null) {
            playLists = detailEntity.getPlayList();
        }
        if (detailEntity.getPlay() != null) {
            // playIndex from the intent must lie inside the episode list. The title is the series
            // name followed by the episode's text.
            currentPlay = detailEntity.getPlay().get(playIndex);
            title = detailEntity.getName() + " " + currentPlay.getText();
            source = detailEntity.getSource();
        }
    }

    /**
     * Loads the detail of another search result. playIndex is kept, so the same episode number is
     * tried on the new source; a null detail or a missing episode falls through to tryNextSource.
     */
    private void loadDetail(String source, String url) {
        showLoading();
        ServerApi.getMediaDetail(
                source,
                url,
                new JsonCallback<MediaDetailEntity>(activity, MediaDetailEntity.class) {
                    @Override
                    public void onSuccess(MediaDetailEntity detail) {
                        if (detail == null) {
                            tryNextSource();
                            return;
                        }
                        List<MediaDetailEntity.PlayEntity> playList = detail.getPlay();
                        if (playList != null && playIndex < playList.size()) {
                            detailEntity = detail;
                            // The filter dialog is rebuilt so it lists the new detail's episodes.
                            initFilterDialog();
                            currentPlay = playList.get(playIndex);
                            if (detailEntity.getPlayList() != null) {
                                // 重置播放次序
                                SearchState.lineIndex = 0;
                                playLists = detailEntity.getPlayList();
                            }
                            title = detailEntity.getName() + " " + currentPlay.getText();
                            // Qualified because the parameter named source hides the field.
                            MediaPlayActivity.this.source = detailEntity.getSource();
                            // 开始播放
                            loadPlayUrl(currentPlay);
                        } else {
                            tryNextSource();
                        }
                    }
                });
    }


    /**
     * Asks the server for one episode's play info. A request error closes the screen after 500 ms,
     * following the callback's default handling; a reply without an address enters the source
     * fallback.
     */
    private void loadPlayUrl(MediaDetailEntity.PlayEntity entity) {
        ServerApi.getPlayInfo(entity.getSource(),
                entity.getUrl(),
                new JsonCallback<MediaPlayEntity>(activity, MediaPlayEntity.class) {
                    @Override
                    public void onError(final int code, String message) {
                        super.onError(code, message);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500L);
                    }

                    @Override
                    public void onSuccess(MediaPlayEntity data) {
                        if (data == null || TextUtils.isEmpty(data.getUrl())) {
                            hideProgress();
                            tryNextSourceWithMessage("没有获取可用的播放地址！");
                            return;
                        }
                        playEntity = data;
                        // New play info restarts the retry budget of handlePlayError.
                        retryCount = 0;
                        startPlay(data);
                    }
                });
    }

    /**
     * isWebView sends the address and its parse-address list to SpiderFormatter.parseVideoUrl.
     * isSpider goes through a module spider or a spider wrapper, and otherwise WebParser is used.
     * All three report to the same callback.
     */
    private void parseAndPlay(MediaPlayEntity entity, boolean isSpider, boolean isWebView) {
        JsonCallback callback = new JsonCallback<MediaPlayEntity>(activity, MediaPlayEntity.class) {
            @Override
            public void onSuccess(MediaPlayEntity e) {
                hideProgress();
                // Results that arrive after the screen became inactive are dropped.
                if (!active) {
                    return;
                }
                if (e == null || TextUtils.isEmpty(e.getUrl())) {
                    handlePlayError("解析失败了，请稍后重试一下哦 ^v^ ！");
                    return;
                }
                // Unparseable header JSON is ignored, which keeps the previous headers.
                if (!TextUtils.isEmpty(e.getPlayHeaders())) {
                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<Map<String, String>>() {
                        }.getType();
                        playHeaders = gson.fromJson(e.getPlayHeaders(), type);
                    } catch (Exception err) {
                    }
                }
                // A result that still needs parsing is sent back through SpiderFormatter with this
                // same callback, so resolution can chain until a direct address or a failure.
                if ("PARSE".equals(e.type) || "1".equals(e.jx)) {
                    List<String> parseUrlList = new ArrayList<>();
                    if (e.paresList != null && e.paresList.size() > 0) {
                        parseUrlList.addAll(e.paresList);
                    }
                    SpiderFormatter.parseVideoUrl("", e.url, parseUrlList, this);
                    return;
                }
                if ("LOCAL".equals(e.getType())
                        || "1".equals(e.parse)) {
                    mWebview.setVisibility(View.INVISIBLE);
                    mWebview.parseLocal(e);
                } else {
                    playUrl = e.getUrl();
                    videoPlayer.setVisibility(View.VISIBLE);
                    playVideo();

                }

            }
        };
        if (isWebView) {
            List<String> parseUrlList = new ArrayList<>();
            if (entity.paresList != null && entity.paresList.size() > 0) {
                parseUrlList.addAll(entity.paresList);
            }
            SpiderFormatter.parseVideoUrl("", entity.url, parseUrlList, callback);
        } else if (isSpider) {
            SourceDefine define = SettingsPrefs.getSourceDefine(entity.source);
            String pathFix = define != null && define.play != null ? define.play.pathFix : "";
            // A module spider that supports play is preferred; the configured spider API is the
            // second choice. The two differ in the last argument to fixPath.
            if (define != null && ModuleSpider.getInstance(define.source).supportsMethod("play")) {
                String subSource = SpiderFormatter.fixPath(entity.source, pathFix, entity.url, false);
                ModuleSpider.getInstance(entity.source).loadPlayUrl(subSource, callback);
            } else if (define != null && !TextUtils.isEmpty(define.spiderApi)) {
                String subSource = SpiderFormatter.fixPath(entity.source, pathFix, entity.url, true);
                SpiderWrapper.getInstance(entity.source).loadPlayUrl(subSource, callback);
            }
        } else {
            WebParser webParser = new WebParser();
            webParser.parse(entity.url, entity, callback);
        }

    }

    private void exitActivity() {
        finish();
    }

    /**
     * The caller has already checked that playIndex lies inside this raw list.
     */
    private void switchLine(List playList) {
        currentPlay = (MediaDetailEntity.PlayEntity) playList.get(playIndex);
        loadPlayUrl(currentPlay);
    }

    private void finishOnSourceFail() {
        finish();
    }

    private void retryPlay() {
        startPlay(playEntity);
    }

    private void onFilterClick(View view) {
        filterDialog.show();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSettingClick(View view) {
        showPlaySetting();
    }

    private void startPlay(MediaPlayEntity e) {
        // Headers are parsed before routing, so every branch below sees the play info's headers.
        if (!TextUtils.isEmpty(e.getPlayHeaders())) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                playHeaders = gson.fromJson(e.getPlayHeaders(), type);
            } catch (Exception err) {
            }
        }
        // Routing by type: LOCAL goes to the hidden web view, WEB_PLAY loads a page, REQUEST and
        // PARSE take the web-parse path, and SPIDER takes the spider path. Any other type is
        // played as a direct address.
        if ("LOCAL".equals(e.getType())) {
            mWebview.setVisibility(View.INVISIBLE);
            mWebview.parseLocal(e);
        } else if ("WEB_PLAY".equals(e.getType())) {
            mWebview.loadPlayPage(e.getUrl());
        } else if ("REQUEST".equals(e.type)) {
            parseAndPlay(e, false, true);
        } else if ("SPIDER".equals(e.type)) {
            parseAndPlay(e, true, false);
        } else if ("PARSE".equals(e.type)) {
            parseAndPlay(e, false, true);
        } else {
            hideProgress();
            playUrl = e.getUrl();

            videoPlayer.setVisibility(View.VISIBLE);
            playVideo();
        }
    }

    private void initFilterDialog() {
        // Picking a line only swaps detailEntity's episode list, so later index lookups such as
        // auto-advance use that line; playback starts only when an episode is picked.
        filterDialog = new FilterPlayItemDialog(activity, detailEntity, 0, new FilterPlayItemDialog.OnItemSelectListener() {
            @Override
            public void onLineSelected(MediaDetailEntity.PlayListEntity entity) {
                detailEntity.setPlay(entity.getList());
            }

            @Override
            public void onItemSelected(MediaDetailEntity.PlayEntity entity, int index) {
                currentPlay = entity;
                playIndex = index;
                title = detailEntity.getName() + " " + currentPlay.getText();
                source = detailEntity.getSource();
                // Addresses found for the old episode are dropped, so the poll, error and web-parse
                // paths cannot play them.
                playUrls.clear();
                playUrl = null;
                // The old video is paused and reset before the new play info is fetched.
                videoPlayer.onVideoPause();
                videoPlayer.resetPlayback();
                showLoading();
                loadPlayUrl(currentPlay);
            }

        });
    }

    private void initVideoPlayer() {
        // Automatic rotation is off. Device types other than 0 are fixed to landscape.
        orientationUtils = new OrientationUtils(this, videoPlayer);
        orientationUtils.setRotateWithSystem(false);
        orientationUtils.setEnable(false);
        int deviceType = DeviceUtil.getDeviceType(activity);
        orientationUtils.setScreenType(0);
        if (deviceType != 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        videoPlayer.getTitleTextView().setText(title);

        videoPlayer.setShowFullAnimation(false);
        videoPlayer.setNeedShowWifiTip(false);
        videoPlayer.setRotateViewAuto(false);
        videoPlayer.setSeekRatio(7f);
        videoPlayer.setNeedLockFull(false);
        orientationUtils.setEnable(false);
        videoPlayer.setVideoShowType(AppPrefs.getVideoSize());

        // The episode, back and settings buttons sit inside the player's own layout.
        videoPlayer.getViewById(R.id.tvXj).setOnClickListener(v -> onFilterClick(v));
        videoPlayer.getViewById(R.id.back).setOnClickListener(v -> onBackClick(v));
        videoPlayer.getViewById(R.id.tvSz).setOnClickListener(v -> onSettingClick(v));

        videoPlayer.setVideoAllCallBack(new SilentVideoLogger() {
            @Override
            public void onAutoComplete(String title, Object... objects) {
                // When an episode ends, its saved progress is deleted, so watching it again starts
                // from the beginning.
                pollTimer.cancel();
                AppPrefs.removeKey((detailEntity != null ? detailEntity.getName() : "") + ":" + source + ":" + playIndex);
                // With a next episode on this line, for example index 4 of 10, playIndex becomes
                // 5. History is saved and announced, and the next episode loads; after the last
                // episode the screen goes back.
                if (detailEntity != null && playIndex < detailEntity.getPlay().size() - 1) {
                    playIndex++;
                    currentPlay = detailEntity.getPlay().get(playIndex);
                    MediaPlayActivity.this.title = detailEntity.getName() + " " + currentPlay.getText();
                    MediaPlayActivity.this.source = detailEntity.getSource();
                    playUrls.clear();
                    playUrl = null;
                    Gson gson = new Gson();
                    // The history entry is built by converting the detail to JSON and back, which
                    // copies the fields whose names match HistoryEntity.
                    HistoryEntity entity = gson.fromJson(gson.toJson(detailEntity), HistoryEntity.class);
                    entity.setPlayIndex(playIndex);
                    entity.setPlayName(currentPlay.getText());
                    entity.setSource(currentPlay.getSource());
                    SourceDefine define = IApplication
                            .getInstance()
                            .findSourceDefine(currentPlay.getSource());
                    if (define != null) {
                        entity.setSourceName(define.getName());
                    }
                    AppPrefs.saveHistory(entity);
                    EventBus.getDefault().post(new HistoryChangedEvent());
                    videoPlayer.resetPlayback();
                    showLoading();
                    loadPlayUrl(currentPlay);
                } else {
                    onBackPressed();
                }
            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                videoPlayer.onVideoPause();

                mWebview.stopParse();
                mWebview.setVisibility(View.INVISIBLE);

                // After a start error, an empty address fetches play info again; otherwise the
                // same address is retried.
                if (TextUtils.isEmpty(url)) {
                    loadPlayUrl(currentPlay);
                } else {
                    playVideo();
                }
            }

            @Override
            public void onClickStop(String title, Object... objects) {
                // Only a stop reported as onVideoPause saves progress and shows the ad dialog;
                // closing the dialog resumes playback.
                if ("onVideoPause".equals(title)) {
                    saveHistoryProgress();
                    new PlayAdDialog(activity) {
                        @Override
                        public void closeDialog() {
                            super.closeDialog();
                            if (videoPlayer != null) {
                                videoPlayer.onVideoResume();
                            }
                        }
                    }.show();
                }
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                pollTimer.cancel();
                // The failed address is removed and the last remaining one is tried after 1.5 s.
                // For example, with candidates A, B, C and C failing, B plays next; with none left
                // the retry and fallback path takes over.
                playUrls.remove(url);
                if (playUrls.size() > 0) {
                    // 尝试下一个地址
                    showLoading();
                    handler.postDelayed(() -> playNextAddress(), 1500L);
                } else {
                    handlePlayError("播放失败，请切换播放器重试 ^v^ ！");
                }
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                // A prepared player stops the poll, and the web view is told.
                pollTimer.cancel();
                mWebview.onPlayerPrepared();

            }

            private void playNextAddress() {
                Logger.debug("TTT", "播放下一个地址=>" + playUrls.get(playUrls.size() - 1));
                // Polling is restarted at 200 ms so the poll can also pick up the next candidate.
                playUrl = playUrls.get(playUrls.size() - 1);
                playVideo();
                pollTimer.postDelayed(200L);
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        EventBus.getDefault().register(this);
        // Marks the window secure, so its content is kept out of screenshots and non-secure
        // displays.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        loadIntentData();
        // The player views are set up before the finishing check, so onDestroy finds timeDisplay
        // and the player initialised even when the screen closes at once.
        initPlayerViews();
        // loadIntentData closed the screen: there is nothing to load.
        if (isFinishing()) {
            return;
        }
        initFilterDialog();
        // 流程=》加载播放=> 失败，切换线路、切换播放源、完成通知
        showLoading();

        // An address from the intent plays directly; otherwise play info is fetched for
        // currentPlay.
        if (!TextUtils.isEmpty(playUrl)) {
            playVideo();
        } else if (AppConfig.isDebug) {
            loadPlayUrl(currentPlay);
        } else {
            loadPlayUrl(currentPlay);
        }
    }

    private void initPlayerViews() {
        mWebview.init(getWindowManager());
        // The clock is bound to the time view inside the player's layout.
        timeDisplay = new ClockView(activity, videoPlayer.findViewById(R.id.tv_time));
        initVideoPlayer();
    }

    private void playVideo() {
        // 屏蔽部分内容播放
        if (VideoLimitChecker.isVideoLimited(title)) {
            ToastUtils.show("视频播放失败了...");
            handler.postDelayed(() -> finishOnPlayFail(), 500L);
            return;
        }
        if (AppPrefs.getVideoType() > 10) {
            pollTimer.cancel();
            videoPlayer.setPlayState(-10001, "");
            launchThirdPartyPlayer();
            return;
        }
        if (!active || videoPlayer == null || TextUtils.isEmpty(playUrl)) {
            return;
        }
        if (videoPlayer.getCurrentState() == IVideoPlayer.CURRENT_STATE_PLAYING) {
            return;
        }
        if (playHeaders != null) {
            videoPlayer.setUp(playUrl, true, null, playHeaders, title);
        } else {
            videoPlayer.setUp(playUrl, true, title);
        }
        // Resume point: saved progress under the name:source:episode key, compared with the intro
        // skip setting converted from seconds to ms. Skip 90 s with saved 60000 seeks to 90000.
        // Saved 300000 seeks to 300000. Saved 8000 with no skip starts at 0, because only values
        // over 10 s are used.
        long saveStart = 0L;
        if (detailEntity != null) {
            saveStart = AppPrefs.getIntValue(detailEntity.getName() + ":" + source + ":" + playIndex);
        }
        long skipTime = AppPrefs.getSkipStart() * 1000;
        if (skipTime != 0 && skipTime > saveStart) {
            // 片头时间
            videoPlayer.setSeekOnStart(skipTime);
        } else if (saveStart > 10000) {
            videoPlayer.setSeekOnStart(saveStart);
        }
        videoPlayer.startPlayLogic();
    }

    private void finishOnPlayFail() {
        finish();
    }

    private void saveHistoryProgress() {
        // The larger of the play time and the inner player's position is kept. For example, 4000
        // and 65000 store 65000, and anything up to 10 s is not stored, matching playVideo's
        // threshold.
        int current = videoPlayer == null ? 0 : videoPlayer.getCurrentPlayTime();
        int webCurrent = getCurrentPosition();
        if (webCurrent != 0 && webCurrent > current) {
            current = webCurrent;
        }
        if (current > 10000) {
            AppPrefs.putIntValue((detailEntity != null ? detailEntity.getName() : "") + ":" + source + ":" + playIndex, current);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases players, listeners, web view, clock and poll. SearchState is reset, so the next
        // play screen starts at the first line and search result.
        EventBus.getDefault().unregister(this);
        ServerApi.destroySource(source);
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        if (videoPlayer != null) {
            videoPlayer.onVideoReset();
            videoPlayer.release();
            // Callbacks are cleared after release.
            videoPlayer.setVideoAllCallBack(null);
        }
        mWebview.release();
        timeDisplay.unregister(activity);
        pollTimer.cancel();
        SearchState.reset();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Remote keys: up sets the playing state, down opens the episode picker, back saves
        // progress, and 1 or menu opens the settings. Every key is still passed on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            videoPlayer.setPlayState(IVideoPlayer.CURRENT_STATE_PLAYING, "");
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            filterDialog.show();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveHistoryProgress();
        } else if (keyCode == KeyEvent.KEYCODE_1
                || keyCode == KeyEvent.KEYCODE_MENU) {
            showPlaySetting();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Errors while pausing the player are ignored.
        try {
            if (videoPlayer != null) {
                videoPlayer.onVideoPause();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.onVideoResume();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebParseEvent(WebParseEvent e) {
        if (!active) {
            return;
        }
        if (e.type == WebParseEvent.Type.DEFEATL) {
            // Every found address is recorded. Only the first one, while the web view is not GONE,
            // hides the web view, starts playback and polls after 300 ms; later ones are only
            // added.
            playUrls.add(e.value);
            if (mWebview.getVisibility() == View.GONE) {
                return;
            }
            mWebview.setVisibility(View.GONE);
            Logger.debug("TTT", "开始播放=>" + e.value);
            hideProgress();
            playUrl = e.value;
            videoPlayer.setVisibility(View.VISIBLE);
            playVideo();
            pollTimer.postDelayed(300L);
        } else if (e.type == WebParseEvent.Type.WEB_PLAY) {
            // The page itself plays, so the web view replaces the player.
            videoPlayer.setVisibility(View.GONE);
            mWebview.setVisibility(View.VISIBLE);
        } else if (e.type == WebParseEvent.Type.HTTP_FIND) {
            // Recorded, but it plays only if no address has been chosen yet.
            playUrls.add(e.value);
            if (!TextUtils.isEmpty(playUrl)) {
                return;
            }
            playUrl = e.value;
            videoPlayer.setVisibility(View.VISIBLE);
            playVideo();
        } else if (e.type == WebParseEvent.Type.UI_STATE) {
            if ("show".equals(e.value)) {
                // The web view is shown for manual verification only when that setting is on and
                // no address exists.
                if (!AppPrefs.isHandVerify()) {
                    return;
                }
                if (!TextUtils.isEmpty(playUrl)) {
                    return;
                }
                videoPlayer.setVisibility(View.GONE);
                mWebview.setVisibility(View.VISIBLE);
            }
        } else if (e.type == WebParseEvent.Type.TIME_OUT) {
            // A parse timeout goes through the same retry and fallback path as a play error.
            hideProgress();
            handlePlayError("解析超时，请切换线路重试 ^v^ ！");
        }
    }

}
