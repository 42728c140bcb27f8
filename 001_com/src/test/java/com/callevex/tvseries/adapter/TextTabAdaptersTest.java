/*
 * Robolectric tests for the text and tab adapters in their screen layouts. The tab test moves
 * focus between the home tabs and the search entry to check which tab stays selected. The search
 * test fills three lists of the search layout and checks their texts and the widths of their
 * items.
 */
package com.callevex.tvseries.adapter;

import static com.callevex.tvseries.adapter.ScreenLists.host;
import static com.callevex.tvseries.adapter.ScreenLists.item;
import static com.callevex.tvseries.adapter.ScreenLists.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.callevex.tvseries.R;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.view.TVRecyclerView;
import com.callevex.tvseries.widget.TvFlexboxLayoutManager;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Text and tab adapters in the lists of their screens' layouts: the home tabs keep the current
 * tab marked, and the search page's keys, hot words and source tabs show their words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TextTabAdaptersTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void homeTabsKeepTheLastFocusedTabMarkedWhileFocusIsOutside() {
        HomeTabRecyclerAdapter adapter = new HomeTabRecyclerAdapter(activity);
        // host's generic return type lets the tab list come back as the app's TVRecyclerView.
        TVRecyclerView tabs = host(activity, R.layout.activity_mian, R.id.tabRecyclerView,
                new LinearLayoutManager(activity), adapter);
        adapter.setData(Arrays.asList("我的", "精选", "电视剧", "电影", "动漫", "综艺"));
        ScreenLists.idle();

        assertEquals("电视剧", text(item(tabs, 2), R.id.tvTab));
        item(tabs, 2).requestFocus();
        // Focus leaves the tab list for the search entry. The tab that last held focus stays
        // selected, and no other tab is.
        activity.findViewById(R.id.llSearch).requestFocus();
        assertTrue(item(tabs, 2).isSelected());
        assertFalse(item(tabs, 1).isSelected());

        // Focusing another tab moves the mark and clears the previous one.
        item(tabs, 3).requestFocus();
        assertTrue(item(tabs, 3).isSelected());
        assertFalse(item(tabs, 2).isSelected());
    }

    @Test
    public void searchKeysFillTheirCellsHotWordsAreAsWideAsTheirTextAndSourceTabsShowNames() {
        SearchTextRecyclerAdapter keys = new SearchTextRecyclerAdapter(activity, 3);
        // One adapter type serves both the key grid and the hot words; the second argument tells
        // them apart.
        SearchTextRecyclerAdapter hotWords = new SearchTextRecyclerAdapter(activity, 2);
        SearchSourceRecyclerAdapter sources = new SearchSourceRecyclerAdapter(activity, true);
        // host sets the search layout as content. The other two lists are found in that same
        // content and set up by hand, without host's visibility pass.
        RecyclerView keyList = host(activity, R.layout.activity_mediasearch, R.id.zmRecyclerview,
                new GridLayoutManager(activity, 6), keys);
        RecyclerView hotList = activity.findViewById(R.id.hotSearchRv);
        hotList.setLayoutManager(new TvFlexboxLayoutManager(activity));
        hotList.setAdapter(hotWords);
        RecyclerView sourceList = activity.findViewById(R.id.sourceRv);
        sourceList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        sourceList.setAdapter(sources);

        // Seven keys in six columns put G (index 6) at the start of the second row.
        keys.setItems(Arrays.asList("A", "B", "C", "D", "E", "F", "G"));
        hotWords.setItems(Arrays.asList("山海长歌", "星河远航"));
        sources.setItems(Arrays.asList(new Gson().fromJson("{source:'iku',name:'爱酷影视'}", SourceDefine.class),
                new Gson().fromJson("{source:'vodapi',name:'远程片库'}", SourceDefine.class)));
        ScreenLists.idle();

        View g = item(keyList, 6);
        assertEquals("G", text(g, R.id.tv_filter));
        // A key cell fills its column: list width ÷ 6, with one pixel allowed for rounding.
        assertEquals(keyList.getWidth() / 6, g.getWidth(), 1);
        View second = item(hotList, 1);
        assertEquals("星河远航", text(second, R.id.tv_filter));
        // Hot words sit side by side in the flexbox, each as wide as its text, so the second
        // starts where the first ends.
        assertEquals(item(hotList, 0).getRight(), second.getLeft());
        assertEquals("远程片库", text(item(sourceList, 1), R.id.tv_filter));
        // The tab shows the define's name, while the adapter keeps the define with its source.
        assertEquals("vodapi", sources.getItem(1).getSource());
    }
}
