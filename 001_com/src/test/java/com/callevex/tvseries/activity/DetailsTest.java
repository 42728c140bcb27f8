package com.callevex.tvseries.activity;

import static org.hamcrest.CoreMatchers.hasItems;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.callevex.tvseries.AppDriver;
import com.callevex.tvseries.IApplication;
import com.callevex.tvseries.R;
import com.callevex.tvseries.view.dialog.LoginDialog;
import com.callevex.tvseries.view.dialog.MainSettingDialog;
import com.callevex.tvseries.view.dialog.MediaDescribeDialog;
import com.callevex.tvseries.view.dialog.SourceSearchDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The details screen against the backend stand-in, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class DetailsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = new AppDriver();
        // the splash, then home with what shows over it closed
        app.launchHome();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void aTitleOnHomeOpensItsDetailsWithLinesDescriptionAndMenu() throws Exception {
        // the banner of 精选, taken when it shows 山海长歌 (it turns every five seconds)
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // The title is read from the focused view, so the right key must already have put the
        // focus on the banner before the wait starts.
        until(16000, () -> "山海长歌".equals(((TextView) app.focused().findViewById(R.id.tv_banner_title)).getText().toString()));
        app.key(KeyEvent.KEYCODE_DPAD_CENTER);
        until(3000, () -> app.texts().contains("第4集"));
        assertThat(app.texts(), hasItems("山海长歌", "8.8", "大陆  |  2023  |  古装  |  更新至4集", "沈清,顾然",
                "爱酷影视", "线路一", "线路二", "第1集", "都市微光", "樱花小镇"));

        // down to the sources and the first episode, up to the lines: the second line has three episodes
        app.key(KeyEvent.KEYCODE_DPAD_DOWN).key(KeyEvent.KEYCODE_DPAD_DOWN).key(KeyEvent.KEYCODE_DPAD_UP)
                .key(KeyEvent.KEYCODE_DPAD_RIGHT).key(KeyEvent.KEYCODE_DPAD_CENTER).waitFor(300);
        assertThat(app.texts(), hasItems("第3集"));
        // Without 第4集, the second line's three episodes replaced the first line's row rather than
        // being added to it.
        assertThat(app.texts(), not(hasItems("第4集")));

        app.click("ll_details").waitFor(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MediaDescribeDialog);
        assertEquals("乱世之中，两位少年携手守护山海之约。", ((TextView) app.view("tv_describe")).getText().toString());
        // Back closes the description dialog first, so the menu key reaches the details screen and
        // not the dialog.
        app.back().key(KeyEvent.KEYCODE_MENU).waitFor(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MainSettingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void otherSourcesOfTheTitleAreListedAndEpisodesGroupedByTwenty() throws Exception {
        details("双城信号", "iku", "/detail/m13");
        until(3000, () -> app.texts().contains("远程片库"));
        // Twenty-one episodes make two groups of twenty: 1-20, then a last group 21-21 holding the
        // one left over.
        assertThat(app.texts(), hasItems("爱酷影视", "远程片库", "第1-20集", "第21-21集"));
        // Only the chosen group's episodes are laid out, so 第21集 stays absent until its group is
        // reached.
        assertThat(app.texts(), not(hasItems("第21集")));

        // from the first episode down to the groups, right to the second group: its episode comes into view
        app.key(KeyEvent.KEYCODE_DPAD_DOWN).key(KeyEvent.KEYCODE_DPAD_DOWN).key(KeyEvent.KEYCODE_DPAD_DOWN)
                .key(KeyEvent.KEYCODE_DPAD_RIGHT).waitFor(300);
        assertThat(app.texts(), hasItems("第21集"));

        // up to 换源: the copies found, the other one chosen gives the details of its own copy, with its four lines
        app.key(KeyEvent.KEYCODE_DPAD_UP).key(KeyEvent.KEYCODE_DPAD_UP);
        // The loop stops after three lefts, so if focus never reaches 换源 the test fails on the
        // dialog check instead of looping.
        for (int i = 0; i < 3 && !focusedTexts().contains("换源"); i++) {
            app.key(KeyEvent.KEYCODE_DPAD_LEFT);
        }
        app.key(KeyEvent.KEYCODE_DPAD_CENTER).waitFor(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SourceSearchDialog);
        // the spiders' sources that search find both copies
        until(3000, () -> app.texts().contains("共搜索到14条资源"));
        // the hits come in as each source answers, in any order: right to the one of 远程片库
        for (int i = 0; i < 14 && !focusedTexts().contains("远程片库"); i++) {
            app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        // If focus never reached 远程片库's hit within fourteen rights, this picks whatever is focused
        // and the wait for 线路四 fails.
        app.key(KeyEvent.KEYCODE_DPAD_CENTER);
        until(3000, () -> app.texts().contains("线路四"));
        assertThat(app.texts(), hasItems("线路一", "第2集"));
        // No episode groups carry over from the first copy's details to the copy chosen.
        assertThat(app.texts(), not(hasItems("第1-20集")));
    }

    @Test
    public void collectNeedsALoginAndThenGoesThroughTheServer() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        details("山海长歌", "iku", "/detail/m05");
        until(3000, () -> app.texts().contains("收藏"));

        // offline: the login dialog; online: the login page, and nothing is collected
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is the offline case here; the earlier info is kept so it can be
        // restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.click("ll_collect").waitFor(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        app.back();
        shadowOf(cm).setActiveNetworkInfo(online);
        app.click("ll_collect").waitFor(500);
        assertTrue(app.activity() instanceof WebViewActivity);

        // the phone logs in on the page; the page's screen takes the user and closes
        String page = shadowOf((WebView) app.activity().findViewById(R.id.webView)).getLastLoadedUrl();
        // The greedy match drops everything up to the last "code=", so the code must be the page
        // address's last parameter.
        String code = page.replaceAll(".*[?&]code=", "");
        app.post(app.server.baseUrl() + "/user/login", "code", code, "nickname", "小陈");
        until(3000, () -> app.activity() instanceof MediaDetailsActivity);
        assertThat(app.texts(), hasItems("收藏"));

        app.click("ll_collect").waitFor(500);
        assertThat(app.texts(), hasItems("已收藏"));
        // a new details screen asks the server
        details("山海长歌", "iku", "/detail/m05");
        until(3000, () -> app.texts().contains("已收藏"));
        app.click("ll_collect").waitFor(500);
        assertThat(app.texts(), not(hasItems("已收藏")));
        details("山海长歌", "iku", "/detail/m05");
        until(3000, () -> app.texts().contains("收藏"));
        // The removal has to hold on the server as well: a fresh screen shows no 已收藏.
        assertThat(app.texts(), not(hasItems("已收藏")));
    }

    private void details(String name, String source, String path) {
        // as home, search, a channel or the history open a title
        app.open(new Intent(RuntimeEnvironment.getApplication(), MediaDetailsActivity.class)
                .putExtra("name", name).putExtra("image", "").putExtra("source", source).putExtra("path", path));
    }

    /** The texts of the focused view of the window in front. */
    private List<String> focusedTexts() {
        List<String> texts = new ArrayList<>();
        View focused = app.focused();
        // With no focused view the list is empty, so callers just press again up to their limit.
        for (View v : focused == null ? new ArrayList<View>() : views(focused)) {
            if (v instanceof TextView) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Pre-order: the view comes first, then each child's subtree in child order.
     */
    private static List<View> views(View view) {
        List<View> list = new ArrayList<>();
        list.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return list;
    }

    private void until(long ms, BooleanSupplier ok) throws InterruptedException {
        // Time is counted in waits, not by the clock. For 3000 ms the condition is checked 31
        // times, at 0, 100 … 3000, before failing.
        for (long t = 0; !ok.getAsBoolean(); t += 100) {
            if (t >= ms) {
                throw new AssertionError("not after " + ms + " ms: " + app.describe());
            }
            app.waitFor(100);
        }
    }
}
