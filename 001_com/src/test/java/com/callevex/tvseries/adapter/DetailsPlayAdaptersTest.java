/*
 * Tests each row adapter of the details page by hosting it in its list inside the real details
 * layout, feeding it entities built from lenient JSON, and reading the bound rows back: texts, the
 * visibility of badges, checks and markers, and view ids offset from the Thresholds constants.
 * Every test hosts through the private host, which hands ScreenLists a horizontal
 * LinearLayoutManager, and calls settle after a data change before reading items, so rows reflect
 * the latest change.
 */
package com.callevex.tvseries.adapter;

import static com.callevex.tvseries.adapter.ScreenLists.host;
import static com.callevex.tvseries.adapter.ScreenLists.item;
import static com.callevex.tvseries.adapter.ScreenLists.settle;
import static com.callevex.tvseries.adapter.ScreenLists.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.callevex.tvseries.R;
import com.callevex.tvseries.common.Thresholds;
import com.callevex.tvseries.model.MediaDetailEntity;
import com.callevex.tvseries.model.SourceSearchEntity;
import com.google.gson.Gson;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rows of the details page in its layout: episodes with the last-played badge, sources with
 * their check, play-way and episode-group tabs with their select and focus markers, and the view
 * ids the page aims its up/down keys at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class DetailsPlayAdaptersTest {

    /**
     * A bare Activity that supplies the context for every adapter and hosted layout; setUp
     * rebuilds it before each test, so no view state carries between tests.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so layouts inflated against
        // it can be laid out and focused.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void episodesBadgeOnlyTheLastPlayedOneOfTheListShown() {
        DetailsPlayRecyclerAdapter adapter = new DetailsPlayRecyclerAdapter(activity);
        TvRecyclerView list = host(R.id.playRecyclerview, adapter);

        // The second argument marks position 3 as last played: row 3 reads 第4集 and alone shows
        // lastPlay, and row ids are largeThreshold plus position, so row 3 has id largeThreshold +
        // 3.
        adapter.setPlayEntities(episodes("第", 5), 3);
        settle();
        assertEquals("第4集", text(item(list, 3), R.id.tv_play));
        assertEquals(View.VISIBLE, item(list, 3).findViewById(R.id.lastPlay).getVisibility());
        assertEquals(View.GONE, item(list, 2).findViewById(R.id.lastPlay).getVisibility());
        assertEquals(Thresholds.largeThreshold + 3, item(list, 3).getId());

        // an empty line keeps the episodes shown; another line's episodes come without a badge
        adapter.setPlayEntities(new ArrayList<MediaDetailEntity.PlayEntity>(), -1);
        assertEquals(5, adapter.getItemCount());
        // With -1 no position matches, so none of the new rows gets the badge.
        adapter.setPlayEntities(episodes("线路二 第", 5), -1);
        settle();
        assertEquals("线路二 第4集", adapter.getItem(3).getText());
        assertEquals(View.GONE, item(list, 3).findViewById(R.id.lastPlay).getVisibility());
    }

    @Test
    public void sourcesAreListedOnceEachAndTheCheckFollowsTheChosenOne() {
        DetailsSourceRecyclerAdapter adapter = new DetailsSourceRecyclerAdapter(activity);
        TvRecyclerView list = host(R.id.sourceRv, adapter);

        // Added with true, this source starts checked, which row 0's visible ivCheck confirms
        // below.
        adapter.addSource(source("iku", "爱酷影视"), true);
        List<Integer> inserted = new ArrayList<>();
        // The observer is registered after the first add, so inserted records only the three adds
        // that follow.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        adapter.addSource(source("vodapi", "远程片库"), false);
        adapter.addSource(source("vodapi", "远程片库 (2)"), false);
        adapter.addSource(source("csp_zxzj", "在线之家"), false);
        settle();
        // The second vodapi entry is not listed, so three rows remain: inserts land at 1 and 2,
        // and 在线之家 takes position 2 with id mediumThreshold + 2.
        assertEquals(3, adapter.getItemCount());
        assertEquals(Arrays.asList(1, 2), inserted);
        assertEquals("在线之家", text(item(list, 2), R.id.tv_title));
        assertEquals(View.VISIBLE, item(list, 0).findViewById(R.id.ivCheck).getVisibility());
        assertEquals(View.INVISIBLE, item(list, 2).findViewById(R.id.ivCheck).getVisibility());
        assertEquals(Thresholds.mediumThreshold + 2, item(list, 2).getId());

        // Moving the selection clears the check on row 0 and sets it on row 2.
        adapter.setSelectedIndex(2);
        settle();
        assertEquals(View.INVISIBLE, item(list, 0).findViewById(R.id.ivCheck).getVisibility());
        assertEquals(View.VISIBLE, item(list, 2).findViewById(R.id.ivCheck).getVisibility());
        assertEquals("csp_zxzj", adapter.getItem(2).getSource());
    }

    @Test
    public void playWayTabsMoveTheSelectMarkerToTheClickedWay() {
        FilterWayRecyclerAdapter adapter = new FilterWayRecyclerAdapter(activity);
        TvRecyclerView list = host(R.id.filterWayRv, adapter);
        // Each way carries an empty episode list, so only its tab text matters here.
        adapter.setPlayListEntries(Arrays.asList(way("线路一"), way("线路二"), way("线路三")));
        settle();
        // Before any focus, tab 0 is the selected way and shows only the select marker; ids start
        // at smallThreshold.
        assertMarkers(item(list, 0), View.INVISIBLE, View.VISIBLE);
        assertEquals(Thresholds.smallThreshold + 1, item(list, 1).getId());

        // focus on 线路二 and a click on it, as the details page handles it
        item(list, 1).requestFocus();
        // Focus alone swaps the focused tab's select marker for its focus marker.
        assertMarkers(item(list, 1), View.VISIBLE, View.INVISIBLE);
        adapter.setSelectedIndex(1);
        settle();
        item(list, 2).requestFocus();
        settle();

        // Once focus moves on to tab 2, tab 1 keeps the select marker, tab 2 shows only focus, and
        // tab 0 shows neither.
        assertMarkers(item(list, 0), View.INVISIBLE, View.INVISIBLE);
        assertMarkers(item(list, 1), View.INVISIBLE, View.VISIBLE);
        assertMarkers(item(list, 2), View.VISIBLE, View.INVISIBLE);
        assertEquals("线路二", adapter.getItem(1).getText());

        // the selected way's holder, reused for another way, shows no select marker
        RecyclerView.ViewHolder selected = list.findViewHolderForAdapterPosition(1);
        ((RecyclerView.Adapter) adapter).bindViewHolder(selected, 0);
        // The holder comes back typed as the base ViewHolder, so the raw Adapter type lets
        // bindViewHolder take it; bound to the unselected position 0, it must drop the select
        // marker it showed.
        assertMarkers(selected.itemView, View.INVISIBLE, View.INVISIBLE);
    }

    @Test
    public void episodeGroupTabsMarkTheSelectedGroupUnlessItHasTheFocus() {
        DetailsFilterRecyclerAdapter adapter = new DetailsFilterRecyclerAdapter(activity);
        TvRecyclerView list = host(R.id.filterRecyclerview, adapter);
        // The second argument selects group 0, so only tab 0 shows the select marker at first.
        adapter.setFilterList(Arrays.asList("1-20", "21-40", "41-45"), 0);
        settle();
        assertEquals("21-40", text(item(list, 1), R.id.tv_filter));
        assertMarkers(item(list, 0), View.INVISIBLE, View.VISIBLE);

        // the focused episode moves into the second group
        adapter.setSelectedIndex(1);
        settle();
        assertMarkers(item(list, 0), View.INVISIBLE, View.INVISIBLE);
        assertMarkers(item(list, 1), View.INVISIBLE, View.VISIBLE);

        // Focusing the selected group hides its select marker; moving focus to group 2 restores it
        // on group 1.
        item(list, 1).requestFocus();
        assertMarkers(item(list, 1), View.VISIBLE, View.INVISIBLE);
        item(list, 2).requestFocus();
        assertMarkers(item(list, 1), View.INVISIBLE, View.VISIBLE);
        assertMarkers(item(list, 2), View.VISIBLE, View.INVISIBLE);
    }

    /** A row of the details page, shown, with the horizontal layout the page gives it. */
    private TvRecyclerView host(int listId, android.support.v7.widget.RecyclerView.Adapter<?> adapter) {
        // The list is looked up by listId inside activity_mediadetails, laid out horizontally and
        // not reversed, as the page lays it out.
        return ScreenLists.host(activity, R.layout.activity_mediadetails, listId,
                new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false), adapter);
    }

    /**
     * The message names the marker, so a failure shows which of the two visibilities is wrong.
     */
    private static void assertMarkers(View tab, int focusMarker, int selectMarker) {
        assertEquals("focus marker", focusMarker, tab.findViewById(R.id.dir_fouce).getVisibility());
        assertEquals("select marker", selectMarker, tab.findViewById(R.id.dir_select).getVisibility());
    }

    private static List<MediaDetailEntity.PlayEntity> episodes(String prefix, int count) {
        List<MediaDetailEntity.PlayEntity> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            // Texts run from prefix + 1 to prefix + count, so episodes("第", 5) yields 第1集 to 第5集,
            // and position 3 holds 第4集.
            list.add(new Gson().fromJson("{text:'" + prefix + i + "集',source:'iku'}", MediaDetailEntity.PlayEntity.class));
        }
        return list;
    }

    private static SourceSearchEntity source(String source, String text) {
        // Every source points at the same url; only source and text tell them apart.
        return new Gson().fromJson("{source:'" + source + "',text:'" + text + "',url:'/detail/m01'}", SourceSearchEntity.class);
    }

    private static MediaDetailEntity.PlayListEntity way(String text) {
        MediaDetailEntity.PlayListEntity way = new Gson().fromJson("{text:'" + text + "'}", MediaDetailEntity.PlayListEntity.class);
        // The JSON names no episode list, so an empty one is set explicitly.
        way.setList(Collections.<MediaDetailEntity.PlayEntity>emptyList());
        return way;
    }
}
