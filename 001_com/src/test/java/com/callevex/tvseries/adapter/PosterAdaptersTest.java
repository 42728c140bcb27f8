/*
 * Robolectric tests for the poster, card and history adapters. Each adapter is placed in the
 * RecyclerView of the screen layout that uses it, through ScreenLists.host, which shows the list
 * and its parents and sets the given layout manager. After items are set, a test calls idle so the
 * main looper runs the adapter's notifications and layout; it then reads holders by adapter
 * position. assertGrowsFromRightEdge checks the focus pivot: a card that ends a row or the list
 * pivots at its full width, any other card at half its width.
 */
package com.callevex.tvseries.adapter;

import static com.callevex.tvseries.adapter.ScreenLists.idle;
import static com.callevex.tvseries.adapter.ScreenLists.item;
import static com.callevex.tvseries.adapter.ScreenLists.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.callevex.tvseries.R;
import com.callevex.tvseries.model.HistoryEntity;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.widget.TvFlexboxLayoutManager;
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
import java.util.List;

/**
 * Poster and card adapters in the lists of their screens' layouts: names, state and source labels,
 * the "查看更多" entry, the focus block of a collected card, the delete veil, and which cards grow
 * from their right edge (row ends, last items).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PosterAdaptersTest {

    /**
     * Made new by setUp for each test. host replaces its content view on every call.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void searchResultsAreCardsOfOneWidthWithTheirStateAndLoadMoreAppends() {
        // Built here with 0 and below with 6, the second value matching the six-column grid used
        // there.
        MediaSeriesMAdapter adapter = new MediaSeriesMAdapter(activity, 0);
        TvRecyclerView list = host(R.layout.activity_mediasearch, R.id.recyclerview, new TvFlexboxLayoutManager(activity), adapter);

        adapter.setItems(Arrays.asList(media("{name:'星河远航',state:'HD'}"), media("{name:'山海长歌'}")));
        // addItems appends after the two items already set, so the new title sits at index 2.
        adapter.addItems(Arrays.asList(media("{name:'青云志异',state:'更新至12集'}")));
        idle();

        View first = item(list, 0);
        // getDimension returns a float, so the expected width is cast to int to match the laid-out
        // pixels.
        assertEquals((int) activity.getResources().getDimension(R.dimen.w_220), first.getWidth());
        assertEquals("星河远航", text(first, R.id.tv_title));
        assertEquals("HD", text(first, R.id.tv_state));
        // The second item has no state, so its label is hidden rather than shown empty.
        assertEquals(View.GONE, item(list, 1).findViewById(R.id.tv_state).getVisibility());
        assertEquals("青云志异", adapter.getItem(2).getName());
        assertEquals("更新至12集", text(item(list, 2), R.id.tv_state));
    }

    @Test
    public void channelGridCardsEndingARowGrowFromTheirRightEdge() {
        MediaSeriesMAdapter adapter = new MediaSeriesMAdapter(activity, 6);
        TvRecyclerView list = host(R.layout.activity_juhe, R.id.seriesVideoRv, new GridLayoutManager(activity, 6), adapter);
        List<MediaItemEntity> items = new ArrayList<>();
        // Eight items in six columns: indices 0–5 fill the first row and 6–7 start the second.
        for (int i = 0; i < 8; i++) {
            items.add(media("{name:'片" + i + "'}"));
        }
        adapter.setItems(items);
        idle();

        // Index 5 is the last column of the first row. Index 6 opens the next row and grows from
        // its centre.
        assertGrowsFromRightEdge(true, item(list, 5));
        assertGrowsFromRightEdge(false, item(list, 6));
    }

    @Test
    public void likedPostersWithoutASourceTakeThePagesSourceAndTheLastGrowsFromItsRightEdge() {
        // "iku" is the page's source, given to any item that carries none.
        DetailsMoreRecyclerAdapter adapter = new DetailsMoreRecyclerAdapter(activity, "iku");
        TvRecyclerView list = host(R.layout.activity_mediadetails, R.id.moreRecyclerview, horizontal(), adapter);

        adapter.setItems(Arrays.asList(media("{name:'山海长歌',source:'vodapi'}"), media("{name:'星河远航'}")));
        idle();

        // An item's own source is kept; only the item without one takes the page's source.
        assertEquals("vodapi", adapter.getItem(0).getSource());
        assertEquals("iku", adapter.getItem(1).getSource());
        assertEquals("星河远航", text(item(list, 1), R.id.tv_title));
        // Of the two cards only the second is last, so only it grows from its right edge.
        assertGrowsFromRightEdge(false, item(list, 0));
        assertGrowsFromRightEdge(true, item(list, 1));
    }

    @Test
    public void historyRowNamesTheSourceOfAnEntryAndShowsNoTextOnTheMoreEntry() {
        ModuleMyHistoryRecyclerAdapter adapter = new ModuleMyHistoryRecyclerAdapter(activity);
        TvRecyclerView list = host(R.layout.fragment_m_my, R.id.historyRv, horizontal(), adapter);

        adapter.setItems(new ArrayList<>(Arrays.asList(history("{name:'星河远航',sourceName:'爱酷影视'}"),
                history("{name:'山海长歌'}"), history("{name:'查看更多'}"))));
        idle();

        // The label puts a prefix before the entry's sourceName. The next entry has no sourceName,
        // so its label is gone.
        assertEquals("视频来源：爱酷影视", text(item(list, 0), R.id.tv_source_name));
        assertEquals(View.GONE, item(list, 1).findViewById(R.id.tv_source_name).getVisibility());
        // Position 2 holds the 查看更多 entry, whose content block is hidden.
        assertEquals(View.GONE, item(list, 2).findViewById(R.id.layout_content).getVisibility());

        // a longer history puts an entry where "查看更多" was
        adapter.setItems(new ArrayList<>(Arrays.asList(history("{name:'星河远航'}"), history("{name:'山海长歌'}"),
                history("{name:'青云志异',sourceName:'远程片库'}"), history("{name:'查看更多'}"))));
        idle();

        View third = item(list, 2);
        assertEquals(View.VISIBLE, third.findViewById(R.id.layout_content).getVisibility());
        assertEquals("视频来源：远程片库", text(third, R.id.tv_source_name));
    }

    @Test
    public void collectedCardsShowTheirOwnDetailsWhileFocused() {
        ModuleMyCollectRecyclerAdapter adapter = new ModuleMyCollectRecyclerAdapter(activity);
        TvRecyclerView list = host(R.layout.fragment_m_my, R.id.collectRv, horizontal(), adapter);
        adapter.setItems(Arrays.asList(media("{name:'星河远航',state:'HD',actor:'林远,苏青'}"),
                media("{name:'山海长歌',state:'更新至12集'}"), media("{name:'查看更多'}")));
        idle();

        View first = item(list, 0);
        // Unfocused, the card shows only its title line.
        assertEquals("星河远航", text(first, R.id.tv_title_coll_unfouce));
        first.requestFocus();
        // Focus swaps the lines: the content block with actors appears and the unfocused title
        // goes.
        assertEquals(View.VISIBLE, first.findViewById(R.id.layout_content).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_title_coll_unfouce).getVisibility());
        assertEquals("林远,苏青", text(first, R.id.tv_actor));
        View more = item(list, 2);
        more.requestFocus();
        // Even when focused, the 查看更多 card keeps its title line invisible (not gone) and shows no
        // content block.
        assertEquals(View.INVISIBLE, more.findViewById(R.id.tv_title_coll_unfouce).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.layout_content).getVisibility());

        // holders reused for a card without actors: "查看更多"'s shows its title again, the actor line goes
        item(list, 1).requestFocus();
        RecyclerView.ViewHolder shownMore = list.findViewHolderForAdapterPosition(2);
        RecyclerView.ViewHolder shownActor = list.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) adapter).bindViewHolder(shownMore, 1);
        ((RecyclerView.Adapter) adapter).bindViewHolder(shownActor, 1);
        assertEquals(View.VISIBLE, shownMore.itemView.findViewById(R.id.tv_title_coll_unfouce).getVisibility());
        assertEquals(View.GONE, shownActor.itemView.findViewById(R.id.tv_actor).getVisibility());
    }

    @Test
    public void historyGridVeilsEveryEntryInDeleteModeAndRemovesAnEntry() {
        HistroyRecyclerAdapter adapter = new HistroyRecyclerAdapter(activity);
        TvRecyclerView list = host(R.layout.fragment_m_my, R.id.allHistoryRv, new GridLayoutManager(activity, 6), adapter);
        // svMyHome is hidden so the screen shows the full-history grid by itself, as it does in
        // that mode.
        activity.findViewById(R.id.svMyHome).setVisibility(View.GONE);
        List<HistoryEntity> histories = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            histories.add(history("{name:'片" + i + "',sourceName:'爱酷影视'}"));
        }
        adapter.setHistories(histories);
        idle();
        // Outside delete mode the veil is gone.
        assertEquals(View.GONE, item(list, 0).findViewById(R.id.rlDelete).getVisibility());

        // One toggle veils every entry; the first (0) and the last (7) are checked.
        adapter.toggleDeleteMode();
        idle();
        assertEquals(View.VISIBLE, item(list, 0).findViewById(R.id.rlDelete).getVisibility());
        assertEquals(View.VISIBLE, item(list, 7).findViewById(R.id.rlDelete).getVisibility());

        // Removing index 1 shifts later entries down by one, so position 5 now holds 片6 instead of
        // 片5.
        adapter.removeAt(1);
        idle();
        assertEquals("片6", text(item(list, 5), R.id.tv_title));
    }

    private TvRecyclerView host(int layout, int listId, RecyclerView.LayoutManager manager, RecyclerView.Adapter<?> adapter) {
        // Passes this test's activity on to ScreenLists.host.
        return ScreenLists.host(activity, layout, listId, manager, adapter);
    }

    private LinearLayoutManager horizontal() {
        return new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
    }

    /** A focused card grows from its right edge, or from its centre. */
    private static void assertGrowsFromRightEdge(boolean rightEdge, View card) {
        // The pivot is set on focus, so the card is focused first. A delta of 0 means the pivot
        // must match exactly.
        card.requestFocus();
        assertEquals(rightEdge ? card.getWidth() : card.getWidth() / 2f, card.getPivotX(), 0f);
    }

    private static MediaItemEntity media(String json) {
        return new Gson().fromJson(json, MediaItemEntity.class);
    }

    private static HistoryEntity history(String json) {
        return new Gson().fromJson(json, HistoryEntity.class);
    }
}
