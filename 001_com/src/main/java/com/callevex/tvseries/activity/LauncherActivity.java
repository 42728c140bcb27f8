/*
 * Holds the splash screen while startup work finishes, then opens MainActivity. Three flags form
 * the gate: initDone is set when VideoConfigLoader reports it has finished, sourcesLoaded when the
 * source list arrives, and adTimeout when SpiderUpdater.ensureMainSpider calls back. Each setter
 * calls startMainIfReady, which launches only when all three are true and debugMode is off.
 * Alongside this it configures the GSY video player from preferences, refreshes the logged-in
 * user, stores the system config and shows a stored splash image.
 */
package com.callevex.tvseries.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lib.net.JsonCallback;
import com.lib.util.ToastUtils;
import com.callevex.tvseries.AppConfig;
import com.callevex.tvseries.IApplication;
import com.callevex.tvseries.MainActivity;
import com.callevex.tvseries.R;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.api.WebParser;
import com.callevex.tvseries.spider.SpiderUpdater;
import com.callevex.tvseries.model.AdEntity;
import com.callevex.tvseries.model.SearchFieldEntity;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.model.SourceSearchEntity;
import com.callevex.tvseries.model.SystemConfig;
import com.callevex.tvseries.model.User;
import com.callevex.tvseries.prefs.AppPrefs;
import com.callevex.tvseries.util.SessionUtil;
import com.callevex.tvseries.util.VideoConfigLoader;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class LauncherActivity extends CommonActivity {
    @BindView(R.id.iv_splash)
    ImageView ivSplash;
    /**
     * When true, the main screen opens 1800 ms after the gate passes instead of right away.
     */
    boolean delayJump;
    boolean adTimeout;
    boolean initDone;
    boolean sourcesLoaded;
    boolean debugMode;  //调试模式下不自动进入主界面

    @Override
    protected void initViews() {
        super.initViews();

        // The order of these calls does not decide when the main screen opens; the flags do, so
        // the last of the three callbacks to arrive triggers the launch.
        loadSourceDefines();

        VideoConfigLoader.loadVideoConfig(activity, new VideoConfigLoader.OnConfigLoadedListener() {
            @Override
            public void onFinished() {
                LauncherActivity.this.initDone = true;
                startMainIfReady();
            }
        });
        loadSystemConfig();

        startSplashTimer();
        initVideoPlayer();
        refreshUser();

        loadSplashAd();
        showSplashAd();

        checkDebugMode();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    private void refreshUser() {
        // Only a stored session is refreshed: a reply with a non-empty token replaces the saved
        // user, and any other successful reply logs out.
        if (SessionUtil.isLoggedIn()) {
            ServerApi.getUserInfoByToken(SessionUtil.currentUser().getToken(), new JsonCallback<User>(IApplication.getInstance(), User.class) {
                @Override
                public void onSuccess(User user) {
                    if (user != null && !TextUtils.isEmpty(user.getToken())) {
                        SessionUtil.saveUser(user);
                    } else {
                        SessionUtil.logout();
                    }
                }
            });
        }
    }


    private void startMainIfReady() {
        // Called from three callbacks, and only a call that finds all three flags true goes on;
        // for example, with sources and config done but the spider callback still pending, nothing
        // happens until onSplashTimeout.
        if (initDone && sourcesLoaded && adTimeout) {
            if (debugMode)
                return;

            Intent intent = new Intent(activity, MainActivity.class);
            if (!delayJump) {
                startActivity(intent);
                finish();
            } else {
                handler.postDelayed(() -> launchMain(intent), 1800);
            }
        }
    }

    /**
     * 过滤掉不允许使用的站点
     */
    private void filterSourceDefines() {
        // Sources named in the stored filter list are dropped: with defines [a, b, c] and filters
        // [b], allSourceDefines becomes [a, c]. A null or empty filter list keeps the full list
        // object.
        List<String> filters = AppPrefs.getFilterSources();

        List<SourceDefine> valids = new ArrayList<>();
        if (filters == null || filters.size() == 0) {
            valids = IApplication.getInstance().sourceDefines;
        } else {
            for (SourceDefine info : IApplication.getInstance().sourceDefines) {
                boolean hit = false;
                for (String source : filters) {
                    if (source.equals(info.getSource())) {
                        hit = true;
                        break;
                    }
                }
                if (!hit) {
                    valids.add(info);
                }
            }
        }

        IApplication.getInstance().allSourceDefines = valids;
        for (SourceDefine info : IApplication.getInstance().sourceDefines) {
            SessionUtil.loginIfNeeded(IApplication.getInstance(), info);
        }

    }

    private void loadSourceDefines() {
        ServerApi.getSourceDefines(new JsonCallback<SourceDefine>(activity, SourceDefine.class) {
            @Override
            public void onSuccessList(List<SourceDefine> list, boolean maxPage) {
                // The raw list is stored before filterSourceDefines reads it to build
                // allSourceDefines.
                IApplication.getInstance().sourceDefines = list;
                sourcesLoaded = true;
                startMainIfReady();
                filterSourceDefines();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure sourcesLoaded stays false, so the gate never passes and the splash
                // stays up; the toast asks for a restart.
                ToastUtils.show("网络请求故障，请重启APP！！");
            }
        });
    }

    private void initVideoPlayer() {
        com.shuyu.gsyvideoplayer.player.IjkPlayerManager.setLogLevel(8);
        //增加自定义配置
        List<com.shuyu.gsyvideoplayer.model.VideoOptionModel> options = new ArrayList<>();
        //DNS ，清除 DNS 记录
        com.shuyu.gsyvideoplayer.model.VideoOptionModel dns = new com.shuyu.gsyvideoplayer.model.VideoOptionModel(1, "dns_cache_clear", 1);
        //指定UA信息
        com.shuyu.gsyvideoplayer.model.VideoOptionModel userAgent = new com.shuyu.gsyvideoplayer.model.VideoOptionModel(1, "user_agent", "Linux; Android 9;");
        //指定referer信息
        com.shuyu.gsyvideoplayer.model.VideoOptionModel referer = new com.shuyu.gsyvideoplayer.model.VideoOptionModel(1, "referer", "https://tzfile.com");
        //设置启用精准seek
        com.shuyu.gsyvideoplayer.model.VideoOptionModel preciseSeek = new com.shuyu.gsyvideoplayer.model.VideoOptionModel(4, "enable-accurate-seek", 1);
        //设置协议白名单
        com.shuyu.gsyvideoplayer.model.VideoOptionModel protocol = new com.shuyu.gsyvideoplayer.model.VideoOptionModel(1, "protocol_whitelist", "crypto,file,http,https,tcp,tls,udp");
        options.add(protocol);
        // The option list is applied to the shared GSYVideoManager instance before a player
        // manager is chosen.
        com.shuyu.gsyvideoplayer.GSYVideoManager.instance().setOptionModelList(options);
        // Type 0 picks the Ijk manager, 2 picks Exo2 and 4 picks the system player; any other
        // stored value leaves the factory's current manager in place.
        int type = AppPrefs.getVideoType();
        switch (type) {
            case 0:
                com.shuyu.gsyvideoplayer.player.PlayerFactory.setPlayManager(com.shuyu.gsyvideoplayer.player.IjkPlayerManager.class);
                break;
            case 2:
                com.shuyu.gsyvideoplayer.player.PlayerFactory.setPlayManager(Exo2PlayerManager.class);
                break;
            case 4:
                com.shuyu.gsyvideoplayer.player.PlayerFactory.setPlayManager(SystemPlayerManager.class);
                break;
        }
        // Hardware decoding and its texture mode are switched together from one preference.
        if (AppPrefs.isMediaCodec()) {
            GSYVideoType.enableMediaCodec();
            GSYVideoType.enableMediaCodecTexture();
        } else {
            GSYVideoType.disableMediaCodec();
            GSYVideoType.disableMediaCodecTexture();
        }
        GSYVideoType.setRenderType(AppPrefs.getRenderType());
        GSYVideoType.setShowType(0);
    }

    void checkDebugMode() {
        // Only clears debugMode when AppConfig.isDebug is false; otherwise the field keeps its
        // current value.
        if (!AppConfig.isDebug) {
            debugMode = false;
        }
    }

    /**
     * 跳转主界面
     */

    private void launchMain(Intent intent) {
        startActivity(intent);
        finish();
    }

    private void onSplashTimeout() {
        adTimeout = true;
        startMainIfReady();
    }

    private void loadSplashAd() {
        ServerApi.getAdList("splash", new JsonCallback<AdEntity>(IApplication.getInstance(), AdEntity.class) {
            @Override
            public void onSuccessList(List<AdEntity> list, boolean maxPage) {
                AppPrefs.setAdImages(list);
            }
        });
    }

    private void showSplashAd() {
        // loadSplashAd only saves its reply, and this reads the saved list straight after that
        // request is sent, so the image comes from what was stored earlier unless the request has
        // already finished. With nothing stored, the splash view is left as the layout sets it.
        List<AdEntity> ads = AppPrefs.getAdImages();
        if (ads == null || ads.size() <= 0) {
            return;
        }

        List<AdEntity> splash = new ArrayList<>();
        for (AdEntity entity : ads) {
            if ("splash".equals(entity.type)) {
                splash.add(entity);
            }
        }
        if (splash.size() > 0) {
            // Random pick: with 3 splash ads, Math.random() of 0.7 gives floor(2.1) = 2, so the
            // index always falls from 0 to size - 1.
            int index = (int) Math.floor(Math.random() * splash.size());
            AdEntity ad = splash.get(index);

            Glide.with(activity).load(ad.image).into(ivSplash);
        }
    }

    private void startSplashTimer() {
        // adTimeout is set from the spider callback rather than a clock, so the gate waits for
        // ensureMainSpider to report back.
        SpiderUpdater.ensureMainSpider(() -> onSplashTimeout());
    }

    private void loadSystemConfig() {
        ServerApi.getSystemConfig(new JsonCallback<SystemConfig>(IApplication.getInstance(), SystemConfig.class) {
            @Override
            public void onSuccess(SystemConfig config) {
                // Stored for later screens; the launch gate does not wait for it.
                IApplication.getInstance().setSystemConfig(config);
            }
        });
    }

    @OnClick(R.id.iv_splash)
    public void doTest() {
        // Without debugMode a click on the splash image does nothing.
        if (!debugMode)
            return;

        // Runs a search on the lzzy source with a fixed key through WebParser; both callbacks only
        // defer to JsonCallback.
        SourceDefine sourceDefine = IApplication.getInstance().findSourceDefine("lzzy");
        SearchFieldEntity info = new SearchFieldEntity();
        info.setKey("青面修罗");
        WebParser parser = new WebParser(sourceDefine);
        parser.sourceSearch(activity, info, new JsonCallback<SourceSearchEntity>(activity, SourceSearchEntity.class) {
            @Override
            public void onSuccess(SourceSearchEntity media) {
                super.onSuccess(media);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        });
    }
}
