package com.callevex.tvseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.callevex.tvseries.activity.JuheActivity;
import com.callevex.tvseries.activity.MediaHotActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A channel of the 精选 tab (JuheActivity) with its filters and pages, and the hot list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ChannelTest {
    private AppDriver app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void channelFiltersAndPagesThenTheHotListPages() throws Exception {
        // 25 more csp_zxzj media (夜行1..夜行25), so the channel fills more than two pages.
        app = new AppDriver(data -> AppDriver.addMedia(data, "csp_zxzj", "夜行", 25));
        app.launchHome();

        // the channel: its films, page 2 follows page 1 at once, the end of the grid loads page 3
        app.clickText("在线之家").waitFor(JuheActivity.class, 2000).waitUntil(() -> app.items("seriesVideoRv", false).size() == 20, 5000);
        assertTrue(app.shows("在线之家", "黑夜追踪", "星际边界"));
        app.waitFor(500); // it scrolls back to the top once page 2 is in
        RecyclerView grid = (RecyclerView) app.view("seriesVideoRv");
        // Scrolling to the last item is what makes the grid load page 3; 27 means it is in.
        grid.smoothScrollToPosition(grid.getAdapter().getItemCount() - 1);
        app.waitUntil(() -> app.items("seriesVideoRv", false).size() == 27, 5000);

        // the menu key opens the filters; a classify shows its films only
        app.key(KeyEvent.KEYCODE_MENU).waitFor(300);
        assertTrue(app.describe(), app.shows("电影", "科幻", "犯罪", "韩国", "2023"));
        // The grid shrinking below 27 is the sign that the filtered answer has come.
        app.clickText("科幻").waitUntil(() -> app.items("seriesVideoRv", false).size() < 27, 5000);
        assertEquals(Arrays.asList("星际边界"), app.items("seriesVideoRv", false));
        // a combination without films empties the grid
        app.clickText("韩国").waitUntil(() -> app.items("seriesVideoRv", false).isEmpty(), 5000);

        // the hot list from 精选's "more": the next page as the end of the first shows
        for (int i = 0; i < 3 && !(app.activity() instanceof MainActivity); i++) {
            app.back().waitFor(500); // the filters, the channel (never home: back there may leave the app)
        }
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT).waitFor(300); // from the tabs into 精选
        // Up to 6 downs, until the row with 更多热门 shows.
        for (int i = 0; i < 6 && !app.shows("更多热门"); i++) {
            app.key(KeyEvent.KEYCODE_DPAD_DOWN).waitFor(300);
        }
        // More than 10 items: past the first page.
        app.clickText("更多热门").waitFor(MediaHotActivity.class, 2000).waitUntil(() -> app.items("hotRecyclerView", false).size() > 10, 5000);
        assertTrue(app.shows("更多热门", "星河远航"));
    }
}
