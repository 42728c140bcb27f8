/*
 * Robolectric tests that put the home page's row adapters into one DelegateAdapter on a
 * VLayoutManager, on a landscape TV screen, and check what each row shows, where focused cards
 * grow from, where clicks go and how the banner turns over time. Each test builds its rows and
 * passes them to show, which inflates the page list, adds the rows in order and lets animations
 * settle. ScreenLists.item and text then read the laid-out views by adapter position. Listener
 * callbacks append to events, so both the content and the order of those strings are checked.
 */
package com.callevex.tvseries.adapter;

import static com.callevex.tvseries.adapter.ScreenLists.item;
import static com.callevex.tvseries.adapter.ScreenLists.settle;
import static com.callevex.tvseries.adapter.ScreenLists.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.callevex.tvseries.R;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.model.VideoConfigEntity;
import com.google.gson.Gson;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.VLayoutManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rows of the 精选 page, joined as ModuleAlmostFragment joins them in one vlayout list: the
 * banner, the channel row, and the series sections (title and five posters a row).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class HomeVLayoutAdaptersTest {

    /**
     * Made by setUp before each test. list and delegate are set only by show, so a test must call
     * show before it reads them.
     */
    private Activity activity;
    private TvRecyclerView list;
    private DelegateAdapter delegate;
    /**
     * Log shared by one test's listeners. JUnit makes a new instance for each test, so it starts
     * empty every time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void bannerShowsOneItemAtATimeTurnsEveryFiveSecondsAndHandsTheShownItemOn() {
        // Three items give three dots, so the first turn (index 0 to 1) is distinct from a
        // wrap-around.
        List<MediaItemEntity> items = Arrays.asList(media("{name:'星河远航'}"), media("{name:'山海长歌'}"), media("{name:'青云志异'}"));
        MediaSeriesBannerAdapter banner = new MediaSeriesBannerAdapter(activity, items, new MediaSeriesBannerAdapter.OnBannerListener() {
            @Override
            public void onItemSelected(View view, int position) {
                events.add("shown " + position);
            }

            @Override
            public void onItemClick(View view, Object data) {
                events.add("click " + ((MediaItemEntity) data).getName());
            }
        });
        // show moves the clock one second, which is less than the five-second turn, so the first
        // item is still shown when the asserts below run.
        show(banner);
        View view = item(list, 0);
        // The row's only item view is the banner widget itself, not a wrapper around it.
        assertSame(banner.getBanner(), view);
        assertEquals("星河远航", text(view, R.id.tv_banner_title));
        ViewGroup dots = view.findViewById(R.id.ll_banner_dots);
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());

        // Moving the clock exactly 5000 ms makes one turn: index 0 to 1. That moves the selected
        // dot and logs "shown 1".
        runFor(5000);
        assertEquals("山海长歌", text(view, R.id.tv_banner_title));
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        // A click hands on the item being shown, which is now the second one.
        view.performClick();

        // hidden tab: no more turns
        banner.getBanner().stopAutoPlay();
        // Ten seconds would be two more turns if auto-play were still running. The unchanged title
        // and the lack of any further "shown" event prove it stopped.
        runFor(10000);
        assertEquals("山海长歌", text(view, R.id.tv_banner_title));
        assertEquals(Arrays.asList("shown 0", "shown 1", "click 山海长歌"), events);
    }

    @Test
    public void channelRowHandsAClickedChannelToTheHomePagesListener() {
        // Clicks come back as positions in this adapter, so the listener turns them into a source
        // with channels.getItem.
        final JuheRecyclerAdapter2 channels = new JuheRecyclerAdapter2(activity, Arrays.asList(
                config("{source:'iku',name:'爱酷影视'}"), config("{source:'vodapi',name:'远程片库'}"), config("{source:'csp_zxzj',name:'在线之家'}")));
        VLayoutHorizontalAdapter row = new VLayoutHorizontalAdapter(activity, channels, new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                events.add("click " + channels.getItem(position).getSource());
            }
        });
        // The title row takes page position 0 and the horizontal row takes position 1.
        show(new MediaSeriesTitleAdapter(activity, "✴️高清频道"), row);

        assertEquals("✴️高清频道", text(item(list, 0), R.id.tv_title));
        RecyclerView channelList = row.getRecyclerView();
        // The row's item holds the nested RecyclerView that getRecyclerView returns, so positions
        // inside it are the channel adapter's own.
        assertSame(item(list, 1).findViewById(R.id.horizontalRv), channelList);
        assertEquals("远程片库", text(item(channelList, 1), R.id.tv_title));
        item(channelList, 2).requestFocus();
        // The third of three channels is the last one, and a focused last card pivots on its right
        // edge. A delta of 0 demands an exact match.
        assertEquals(item(channelList, 2).getWidth(), item(channelList, 2).getPivotX(), 0f);

        item(channelList, 1).performClick();
        assertEquals(Arrays.asList("click vodapi"), events);
    }

    @Test
    public void seriesSectionShowsItsTitleAndPostersFiveARowWithTheirState() {
        List<MediaItemEntity> posters = new ArrayList<>();
        // Seven posters: five fill the first grid row and two wrap onto the second. Poster 1 gets
        // an empty state.
        for (int i = 0; i < 7; i++) {
            posters.add(media("{name:'片" + i + "',state:'" + (i == 1 ? "" : "HD") + "',url:'/detail/m0" + i + "'}"));
        }
        GridLayoutHelper helper = new GridLayoutHelper(5);
        // Without auto-expand, the two leftover posters keep a fifth of the width instead of
        // stretching across the row.
        helper.setAutoExpand(false);
        show(new MediaSeriesTitleAdapter(activity, "热播电影"), new MediaSeriesAdapter(activity, helper, posters));

        assertEquals("热播电影", text(item(list, 0), R.id.tv_title));
        View fifth = item(list, 5);
        assertEquals("片4", text(fifth, R.id.tv_title));
        // Page positions 1 to 5 share one top. Position 6, the sixth poster, starts the next row
        // below them.
        assertEquals(item(list, 1).getTop(), fifth.getTop());
        assertTrue(item(list, 6).getTop() > fifth.getTop());
        // Position 2 is poster 1, and its empty state hides the label.
        assertEquals(View.GONE, item(list, 2).findViewById(R.id.tv_state).getVisibility());
        assertEquals("HD", text(fifth, R.id.tv_state));
        fifth.requestFocus();
        // The fifth poster ends its row, so it grows from its right edge.
        assertEquals(fifth.getWidth(), fifth.getPivotX(), 0f);

        // a click at position 5 of the page is the fifth poster of the section
        MediaSeriesAdapter section = (MediaSeriesAdapter) delegate.findAdapterByPosition(5).second;
        // findOffsetPosition subtracts the one title item: 5 − 1 = 4, the poster whose url ends in
        // m04.
        assertEquals("/detail/m04", section.getItem(delegate.findOffsetPosition(5)).getUrl());
    }

    /** The 精选 page's list with these rows, as ModuleAlmostFragment sets it up. */
    private void show(DelegateAdapter.Adapter<?>... rows) {
        // Each call replaces the content with a new list, layout manager and delegate, so rows
        // from an earlier call are gone.
        list = (TvRecyclerView) activity.getLayoutInflater().inflate(R.layout.fragment_m_almost, null);
        activity.setContentView(list);
        VLayoutManager layoutManager = new VLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        delegate = new DelegateAdapter(layoutManager, true);
        list.setAdapter(delegate);
        // Horizontal and vertical item spacing, taken from dimension resources and cut to whole
        // pixels.
        list.setSpacingWithMargins((int) activity.getResources().getDimension(R.dimen.w_40),
                (int) activity.getResources().getDimension(R.dimen.w_35));
        for (DelegateAdapter.Adapter<?> row : rows) {
            delegate.addAdapter(row);
        }
        // One second of looper time lets focus zoom and item animations finish before sizes and
        // pivots are read.
        settle();
    }

    private static void runFor(long ms) {
        // Moves the main looper's clock by ms and runs every task due in that time. This is how
        // the banner's delayed turns fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static MediaItemEntity media(String json) {
        // Gson parses leniently here, so the single-quoted test JSON is accepted. Fields absent
        // from it keep their defaults.
        return new Gson().fromJson(json, MediaItemEntity.class);
    }

    private static VideoConfigEntity config(String json) {
        return new Gson().fromJson(json, VideoConfigEntity.class);
    }
}
