package com.callevex.tvseries.activity;

import static org.hamcrest.CoreMatchers.hasItems;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.callevex.tvseries.AppDriver;
import com.callevex.tvseries.IApplication;
import com.callevex.tvseries.MainActivity;
import com.callevex.tvseries.R;
import com.callevex.tvseries.iplayer.IVideoPlayer;
import com.callevex.tvseries.model.MediaDetailEntity;
import com.callevex.tvseries.view.dialog.FilterPlayItemDialog;
import com.callevex.tvseries.view.dialog.PlayAdDialog;
import com.callevex.tvseries.view.dialog.PlaySettingDialog;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/**
 * An episode chosen on the details screen plays in the player stand-in, and the rules of
 * playing: how an address is resolved, the switch to another source, the content limit, history,
 * play settings and the pause ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PlayTest {
    /**
     * The player's state codes as getCurrentState returns them; only these two are compared.
     */
    private static final int PLAYING = 2;
    private static final int PAUSE = 5;
    private AppDriver app;
    private String base;

    @Before
    public void start() throws Exception {
        app = new AppDriver();
        base = app.server.baseUrl();
        // the splash, then home with what shows over it closed
        app.launchHome();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void anEpisodeOnTheDetailsPlaysAndThePickerChangesIt() throws Exception {
        playFirstEpisode("山海长歌", "iku", "/detail/m05");
        until(3000, () -> player().getCurrentState() == PLAYING);
        assertEquals(base + "/media/m05/1-1.m3u8", url());
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "okhttp");
        headers.put("Referer", base + "/");
        // The whole header map is compared, so any extra or missing header fails.
        assertEquals(headers, ReflectionHelpers.getField(player(), "mMapHeadData"));
        assertEquals("山海长歌 第1集", player().getTitleTextView().getText().toString());
        // left in the first fifteen seconds seeks to the start, and its progress dialog closes
        app.key(KeyEvent.KEYCODE_DPAD_LEFT).waitFor(2000);
        // The 2 s wait lets the seek finish. The dialog is read through the field because the
        // player does not expose it.
        assertFalse(((Dialog) ReflectionHelpers.getField(player(), "mProgressDialog")).isShowing());

        // down opens the picker on the episode playing; the next one plays
        app.key(KeyEvent.KEYCODE_DPAD_DOWN).waitFor(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FilterPlayItemDialog);
        assertThat(app.texts(), hasItems("线路一", "线路二", "第4集"));
        // The picker opens on the playing episode, so one right is the next episode.
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT).key(KeyEvent.KEYCODE_DPAD_CENTER);
        until(3000, () -> url().endsWith("/m05/1-2.m3u8") && player().getCurrentState() == PLAYING);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theSpiderTheParseAddressAndTheWebPagesResolveTheAddress() throws Exception {
        // 线路一 comes from the source's spider (the remote spider API), with its own headers
        playFirstEpisode("双城信号", "vodapi", "v07");
        assertEquals(base + "/media/v07/1-1.m3u8", url());
        assertEquals("okhttp", ((Map<?, ?>) ReflectionHelpers.getField(player(), "mMapHeadData")).get("User-Agent"));

        // 线路二: a parse address (the module's VideoParse)
        pickLineAndEpisode(2);
        // Any one-digit episode of line two passes; the parse address decides which one is played.
        until(3000, () -> url().matches(".*/media/v07/2-\\d\\.m3u8") && player().getCurrentState() == PLAYING);

        // 线路三: a page loaded hidden; the media address its player requests is played
        pickLineAndEpisode(3);
        WebView web = app.activity().findViewById(R.id.pWebView);
        until(3000, () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("/page/play/v07/3/"));
        String media = mediaOfPage(shadowOf(web).getLastLoadedUrl());
        // the web engine (none under Robolectric) reports the page's request
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, media);
        until(3000, () -> url().equals(media) && player().getCurrentState() == PLAYING);
        // the other episode: the request that its answer's playFind names is played, not the last address
        app.key(KeyEvent.KEYCODE_DPAD_DOWN).waitFor(300).key(KeyEvent.KEYCODE_DPAD_LEFT).key(KeyEvent.KEYCODE_DPAD_CENTER);
        until(3000, () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/page/play/v07/3/1"));
        String second = mediaOfPage(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, second);
        until(3000, () -> url().equals(second) && player().getCurrentState() == PLAYING);

        // 线路四: a page that plays by itself is shown instead of the player
        pickLineAndEpisode(4);
        until(3000, () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("/page/play/v07/4/"));
        assertEquals(View.VISIBLE, app.view("mWebview").getVisibility());
        // The player is GONE, not just hidden, while the page plays.
        assertEquals(View.GONE, player().getVisibility());
    }

    @Test
    public void aSpiderOfTheModuleResolvesTheAddressOfItsSource() throws Exception {
        // akys's spider reports only "play": the episode goes to it through the define's play.pathFix
        playFirstEpisode("江湖夜话", "akys", "k02");
        until(3000, () -> player().getCurrentState() == PLAYING);
        assertEquals(base + "/media/k02/1-1.m3u8", url());
    }

    @Test
    public void aTitleThatASpiderFoundIsDetailedByTheServerAndPlaysThroughThatSpider() throws Exception {
        // rbys searches and plays but has no details: the server details the title its site found
        playFirstEpisode("山海长歌", "rbys", "m05");
        until(3000, () -> player().getCurrentState() == PLAYING);
        assertEquals(base + "/media/m05/1-1.m3u8", url());
        // the header that rbys's play answer carries
        assertEquals("okhttp/3.12.13 (rbys)", ((Map<?, ?>) ReflectionHelpers.getField(player(), "mMapHeadData")).get("user-agent"));
    }

    @Test
    public void anEpisodePageOfASpiderWithoutPlayPlaysTheEpisodeItNames() throws Exception {
        // czzy's details list its site's play pages, which its spider cannot play
        playFirstEpisode("极速营救", "czzy", "/movie/v02.html");
        until(3000, () -> player().getCurrentState() == PLAYING);
        assertEquals(base + "/media/v02/1-1.m3u8", url());
    }

    @Test
    public void aSourceThatFailsSwitchesToTheNextSource() throws Exception {
        // every address of 爱酷影视's copy fails; 远程片库 has the same title. The spiders' sites
        // find the failing copy too, so only these two take part, as 资源配置 leaves them.
        IApplication.getInstance().allSourceDefines = IApplication.getInstance().sourceDefines.stream()
                .filter(d -> d.getSource().matches("iku|vodapi")).collect(Collectors.toList());
        playFirstEpisode("双城信号", "iku", "/detail/m13");
        // 8 s leaves time for every address of the first copy to fail before 自动换源 shows.
        until(8000, () -> app.texts().contains("自动换源"));
        until(8000, () -> url().equals(base + "/media/v07/1-1.m3u8") && player().getCurrentState() == PLAYING);
    }

    @Test
    public void aPlayerOpenedWithNoEpisodesCloses() {
        app.open(new Intent(RuntimeEnvironment.getApplication(), MediaPlayActivity.class).putExtra("detailEntity", new MediaDetailEntity()));
        // An entity with no episodes finishes the activity as soon as it opens.
        assertTrue(app.activity().isFinishing());
    }

    @Test
    public void aLimitedTitleDoesNotPlay() throws Exception {
        details("禁播档案", "iku", "/detail/m03");
        until(3000, () -> app.texts().contains("正片"));
        app.key(KeyEvent.KEYCODE_DPAD_DOWN).key(KeyEvent.KEYCODE_DPAD_DOWN).key(KeyEvent.KEYCODE_DPAD_CENTER);
        until(3000, () -> app.activity() instanceof MediaPlayActivity);
        // Kept while the play screen is in front: player() casts the current activity and fails
        // once details is back.
        IVideoPlayer player = player();
        until(3000, () -> app.activity() instanceof MediaDetailsActivity);
        assertEquals("视频播放失败了...", ShadowToast.getTextOfLatestToast());
        // A null address shows the limit stopped playing before any address was set.
        assertNull(ReflectionHelpers.getField(player, "mUrl"));
    }

    @Test
    public void playedTitlesAreKeptInTheHistoryOfMy() throws Exception {
        playFirstEpisode("长街夜雨", "iku", "/detail/m02");
        // The back key goes to the player itself; app.back() then leaves details.
        app.key(KeyEvent.KEYCODE_BACK);
        until(3000, () -> app.activity() instanceof MediaDetailsActivity);
        app.back();
        until(3000, () -> app.activity() instanceof MainActivity);
        // left to the tabs, up to 我的
        app.key(KeyEvent.KEYCODE_DPAD_LEFT).key(KeyEvent.KEYCODE_DPAD_UP).waitFor(500);
        assertThat(app.texts(), hasItems("长街夜雨", "视频来源：爱酷影视"));
    }

    @Test
    public void playSettingsChangeThePlayer() throws Exception {
        // twenty-second episodes
        playFirstEpisode("短片时光", "iku", "/detail/m14");
        app.key(KeyEvent.KEYCODE_MENU).waitFor(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PlaySettingDialog);
        // Four steps right end at speed 2, which the speed check below expects.
        app.click("speedRight").click("speedRight").click("speedRight").click("speedRight");
        // One step of the head skip gives the 5 s start checked below. Two of the tail give the
        // ten seconds before the end.
        app.click("startRight").click("endRight").click("endRight");
        tapOption("比例16:9");
        tapOption("软解码");
        // the decoding change restarts the episode past the skipped head
        until(3000, () -> player().getCurrentState() == PLAYING);
        // Past 5000 ms shows the restart skipped the head instead of starting at zero.
        assertTrue(player().getCurrentPositionWhenPlaying() >= 5000);
        assertEquals(2f, (float) ReflectionHelpers.getField(player(), "mSpeed"), 0f);
        assertEquals(1, GSYVideoType.getShowType());
        assertFalse(GSYVideoType.isMediaCodec());

        app.key(KeyEvent.KEYCODE_MENU).waitFor(300);
        tapOption("EXO内核");
        until(3000, () -> player().getCurrentState() == PLAYING);
        assertTrue(PlayerFactory.getPlayManager() instanceof Exo2PlayerManager);
        // ten seconds before the end the tail is skipped to the next episode: at double speed 2.5 s
        // after the restart at 5 s, where the end would come after 7.5 s
        until(5000, () -> "短片时光 第2期".equals(player().getTitleTextView().getText().toString()));
    }

    @Test
    public void pausingShowsAnAdAndClosingItPlaysOn() throws Exception {
        playFirstEpisode("山海长歌", "iku", "/detail/m05");
        until(3000, () -> player().getCurrentState() == PLAYING);
        app.key(KeyEvent.KEYCODE_DPAD_CENTER).waitFor(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PlayAdDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(PAUSE, player().getCurrentState());
        // The same key closes the ad and resumes, with no separate play key.
        app.key(KeyEvent.KEYCODE_DPAD_CENTER).waitFor(300);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(PLAYING, player().getCurrentState());
    }

    /** The details of a title, then its first episode, as a user does it with the remote. */
    private void playFirstEpisode(String name, String source, String path) throws Exception {
        details(name, source, path);
        until(3000, () -> app.texts().contains("选集"));
        // down to the sources, down to the first episode
        app.key(KeyEvent.KEYCODE_DPAD_DOWN).key(KeyEvent.KEYCODE_DPAD_DOWN).key(KeyEvent.KEYCODE_DPAD_CENTER);
        // url() is "" until the play screen has set an address, so this waits for the player, not
        // just the screen.
        until(3000, () -> !url().isEmpty());
    }

    private void details(String name, String source, String path) {
        app.open(new Intent(RuntimeEnvironment.getApplication(), MediaDetailsActivity.class)
                .putExtra("name", name).putExtra("image", "").putExtra("source", source).putExtra("path", path));
    }

    /** In the picker: up to the lines, left to the first, right to the line wanted, down to its episodes, play one. */
    private void pickLineAndEpisode(int line) throws InterruptedException {
        // Down reopens the picker and up moves to the lines. Three lefts reach the first of at
        // most four lines.
        app.key(KeyEvent.KEYCODE_DPAD_DOWN).waitFor(300).key(KeyEvent.KEYCODE_DPAD_UP);
        for (int i = 0; i < 3; i++) {
            app.key(KeyEvent.KEYCODE_DPAD_LEFT);
        }
        for (int i = 1; i < line; i++) {
            app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        // each key after the list has laid out the last one's change, as a hand on a remote does
        app.key(KeyEvent.KEYCODE_DPAD_CENTER).waitFor(300).key(KeyEvent.KEYCODE_DPAD_DOWN).waitFor(300).key(KeyEvent.KEYCODE_DPAD_CENTER);
    }


    /** An option of the settings menu, tapped. */
    private void tapOption(String text) {
        // The text is matched with contains, so labels may carry more text. The first match in
        // layout order is clicked.
        for (TextView v : textViews(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
            if (v.getText().toString().contains(text)) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + app.texts());
    }

    private static List<TextView> textViews(View view) {
        List<TextView> list = new ArrayList<>();
        // A TextView is taken whole and not searched further; only other ViewGroups are descended
        // into.
        if (view instanceof TextView) {
            list.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list.addAll(textViews(((ViewGroup) view).getChildAt(i)));
            }
        }
        return list;
    }

    /** The media address a page's player requests. */
    private static String mediaOfPage(String page) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(page).build()).execute()) {
            // Only a double-quoted src with a space before it is matched; the first video tag of
            // the page wins.
            Matcher m = Pattern.compile("<video[^>]* src=\"([^\"]+)\"").matcher(response.body().string());
            assertTrue(m.find());
            return m.group(1);
        }
    }

    private IVideoPlayer player() {
        return ((MediaPlayActivity) app.activity()).videoPlayer;
    }

    /** The address the player is set up with, "" before. */
    private String url() {
        // The cast picks valueOf(Object), turning a null field into "null", which the replace then
        // empties.
        return app.activity() instanceof MediaPlayActivity ? String.valueOf((Object) ReflectionHelpers.getField(player(), "mUrl")).replace("null", "") : "";
    }

    private void until(long ms, BooleanSupplier ok) throws InterruptedException {
        for (long t = 0; !ok.getAsBoolean(); t += 100) {
            if (t >= ms) {
                throw new AssertionError("not after " + ms + " ms: " + app.describe() + " " + url());
            }
            app.waitFor(100);
        }
    }
}
