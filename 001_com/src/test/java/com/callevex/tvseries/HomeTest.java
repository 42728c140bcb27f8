/*
 * Drives the home screen through AppDriver with a signed-in user whose watch history and collected
 * film are set up before launch, then checks what each tab shows and where the back key sends
 * focus. The single test moves from the featured tab's content to the hot list and back, steps
 * down through four tabs, returns to 精选 with back, then goes up to 我的. Each check of the current
 * tab reads the focused view through focusedTab, so the steps depend on the order of the key
 * presses.
 */
package com.callevex.tvseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.callevex.tvseries.activity.MediaHotActivity;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.model.HistoryEntity;
import com.callevex.tvseries.model.SucessComm;
import com.callevex.tvseries.model.User;
import com.callevex.tvseries.prefs.AppPrefs;
import com.callevex.tvseries.util.SessionUtil;
import com.google.gson.Gson;
import com.lib.net.JsonCallback;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home screen's tabs, their content, and the back key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class HomeTest {
    private AppDriver app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void tabsShowTheirContentAndBackReturnsToTheFeaturedTab() throws Exception {
        app = new AppDriver();
        // a signed-in user with one film watched and one collected
        SessionUtil.saveUser(new Gson().fromJson("{\"token\":\"token-wang\"}", User.class));
        AppPrefs.saveHistory(new Gson().fromJson("{\"name\":\"山海长歌\",\"source\":\"iku\",\"url\":\"/detail/m05\"}", HistoryEntity.class));
        // The collection is added under the same token saved as the user above, which is what lets
        // 我的 show 星河远航 at the end.
        ServerApi.addCollect("token-wang", "星河远航", "/detail/m01", "", "", "HD", "iku", new JsonCallback<>(RuntimeEnvironment.getApplication(), SucessComm.class));
        app.launchHome();

        // 精选: banner, channel row, series rows; "more" opens the hot list
        assertTrue(app.describe(), app.shows("✴️高清频道", "在线之家", "热门", "山海长歌"));
        // Right moves focus from the tabs into 精选's banner; whichever of the three films it lands
        // on is accepted.
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT).waitFor(300);
        String banner = ((TextView) app.focused().findViewById(R.id.tv_banner_title)).getText().toString();
        assertTrue(banner, Arrays.asList("星河远航", "山海长歌", "星猫历险记").contains(banner));
        // At most six down presses, stopping as soon as the 更多热门 entry is on screen.
        for (int i = 0; i < 6 && !app.shows("更多热门"); i++) {
            app.key(KeyEvent.KEYCODE_DPAD_DOWN).waitFor(300);
        }
        app.clickText("更多热门").waitFor(MediaHotActivity.class, 2000);
        app.back().waitFor(MainActivity.class, 2000);

        // focus in the content: back returns it to the tabs first
        app.back().waitFor(300);
        assertEquals("精选", focusedTab());

        // Each row holds a tab title followed by texts its content must show; app.shows(tab)
        // checks the title too.
        String[][] tabs = {{"电视剧", "热播推荐", "古装", "山海长歌"}, {"电影", "热播推荐", "科幻", "星河远航"},
                {"动漫", "星猫历险记", "机甲少年队"}, {"综艺", "欢乐大聚会", "美食寻味记"}};
        for (String[] tab : tabs) {
            // Each down press moves to the next tab in this order; the test waits until all of
            // that row's texts appear and 精选's channel row is gone.
            app.key(KeyEvent.KEYCODE_DPAD_DOWN).waitUntil(() -> app.shows(tab), 5000);
            assertEquals(tab[0], focusedTab());
            assertFalse(app.shows("✴️高清频道"));
        }

        // on another tab back goes to 精选
        app.back().waitFor(500);
        assertEquals("精选", focusedTab());
        assertTrue(app.shows("✴️高清频道"));

        // 我的: account, history, collections
        app.key(KeyEvent.KEYCODE_DPAD_UP).waitUntil(() -> app.shows("用户小王", "山海长歌", "星河远航"), 5000);
        assertEquals("我的", focusedTab());
    }

    /**
     * Reads the tvTab text of the focused view, so focus must be on a tab item.
     */
    private String focusedTab() {
        return ((TextView) app.focused().findViewById(R.id.tvTab)).getText().toString();
    }
}
