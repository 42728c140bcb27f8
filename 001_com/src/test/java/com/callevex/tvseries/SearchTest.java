package com.callevex.tvseries;

import static org.hamcrest.CoreMatchers.hasItems;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.callevex.tvseries.activity.MediaSearchActivity;
import com.google.gson.JsonElement;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The search screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SearchTest {
    private AppDriver app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void hotWordLetterKeysAndKeywordSearchWithPagedSourceResultsAndEmptyView() throws Exception {
        // 25 iku titles 星光1 to 星光25: pages of 10, 10 and 5.
        app = new AppDriver(data -> AppDriver.addMedia(data, "iku", "星光", 25));
        app.launchHome();
        app.click("llSearch").waitFor(MediaSearchActivity.class, 2000).waitUntil(() -> app.shows("山海长歌", "青云志异"), 5000);
        assertTrue(app.shows("聚合搜索", "爱酷影视", "远程片库", "AHSP 影视"));

        // a hot word searches every source, the spiders' too, each result labelled with its source
        app.clickText("山海长歌").waitUntil(() -> app.items("recyclerview", true).size() == 7, 5000).waitFor(500);
        assertThat(app.items("recyclerview", true), hasItems("山海长歌 来源：爱酷影视", "山海长歌 来源：AHSP 影视", "山海长歌 来源：LKYS 影视",
                "山海长歌 来源：RBYS 影视", "山海长歌 来源：SUBB 影视", "山海长歌 来源：WWYS 影视", "山海长歌 来源：YYYS 影视"));

        // letter keys ask the suggestion source; a suggestion searches
        app.clickText("清空").waitFor(500);
        app.clickText("M").waitUntil(() -> app.shows("极速营救"), 5000);
        app.clickText("极速营救").waitUntil(() -> app.items("recyclerview", true).contains("极速营救 来源：远程片库"), 5000);

        // a typed keyword on one source: page 2 follows page 1 at once, the end of the list loads page 3
        app.type("etInput", "星光").waitFor(1000);
        // 20 is pages 1 and 2 together.
        app.clickText("爱酷影视").waitUntil(() -> app.items("recyclerview", true).size() == 20, 5000);
        RecyclerView list = (RecyclerView) app.view("recyclerview");
        // Scrolling to the last item is what asks for the next page.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // 25 means page 3 brought the last 5.
        app.waitUntil(() -> app.items("recyclerview", true).size() == 25, 5000);
        assertEquals("星光25 来源：爱酷影视", app.items("recyclerview", true).get(24));

        // nothing found
        app.type("etInput", "没有这部片").waitUntil(() -> app.view("llNull").isShown(), 5000);
        assertEquals(0, app.items("recyclerview", true).size());
    }

    @Test
    public void allSourcesPageOnAndDropRepliesForAnEarlierKeyword() throws Exception {
        // 聚合搜索 over 爱酷影视 alone: the other sources' search is off
        app = new AppDriver(data -> {
            AppDriver.addMedia(data, "iku", "星光", 25);
            for (JsonElement define : data.getAsJsonArray("defines")) {
                if (!"iku".equals(define.getAsJsonObject().get("source").getAsString())) {
                    define.getAsJsonObject().getAsJsonObject("search").addProperty("enable", false);
                }
            }
        });
        app.launchHome();
        app.click("llSearch").waitFor(MediaSearchActivity.class, 2000).waitUntil(() -> app.shows("山海长歌"), 5000);

        // typed on before the first keyword's replies came: only the last keyword's results
        app.type("etInput", "山海长歌").type("etInput", "没有这部片").waitFor(2000);
        assertEquals(0, app.items("recyclerview", true).size());

        // the end of the list asks every source for its next page
        app.type("etInput", "星光").waitUntil(() -> app.items("recyclerview", true).size() == 10, 5000);
        RecyclerView list = (RecyclerView) app.view("recyclerview");
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        app.waitUntil(() -> app.items("recyclerview", true).size() == 20, 5000);
        assertEquals("星光20 来源：爱酷影视", app.items("recyclerview", true).get(19));
    }

    @Test
    public void withoutNetworkTheHotWordsStopLoading() throws Exception {
        app = new AppDriver();
        app.launchHome();
        // Stopped after home has loaded, so only the hot-word request fails; the spinner must
        // still hide.
        app.server.stop();
        app.click("llSearch").waitFor(MediaSearchActivity.class, 2000).waitFor(2000);
        assertFalse(app.view("spin_kit").isShown());
    }
}
