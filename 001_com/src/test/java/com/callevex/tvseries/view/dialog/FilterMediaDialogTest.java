/*
 * Opens the channel list's filter menu on a bare activity from filters that Gson parses out of
 * lenient JSON (unquoted keys, single quotes). open() loads the filters, shows the menu without
 * the media kind list and lets a second of main-looper time pass. The listener writes each
 * callback to events as text. For every list, filter() gives the picked item's filter value, or
 * null when nothing is picked there.
 */
package com.callevex.tvseries.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.callevex.tvseries.R;
import com.callevex.tvseries.model.MediaFilterEntity;
import com.google.gson.Gson;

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
 * The channel list's filter menu: only the filter lists the source has are shown (no menu without
 * any), each pick hands on all current picks, and a media kind closes it with the kind's value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class FilterMediaDialogTest {

    private Activity activity;
    private FilterMediaDialog dialog;
    /**
     * Callback log, in firing order.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void showsTheSourcesFilterListsAndHandsOnEveryPickWithTheOthers() {
        // A source whose only list is an empty classify list gets no menu at all.
        open("{classify:[]}");
        assertFalse(dialog.isShowing());

        // Only type and area are given, so the classify and year rows stay hidden; the kind list
        // is hidden because showFilterMenu got false.
        open("{type:[{name:'全部',filter:''},{name:'动作',filter:'dz'},{name:'喜剧',filter:'xj'}],"
                + "area:[{name:'大陆',filter:'dl'},{name:'美国',filter:'mg'}]}");
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvType).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.filterAreaView).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.filterClassifyView).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tvYear).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.filterTMView).getVisibility());
        RecyclerView types = dialog.findViewById(R.id.filterTypeView);
        // Position 2 is the third type entry, 喜剧.
        assertEquals("喜剧", text(item(types, 2)));

        // Type 1 is 动作 (dz). The click logs "type 1", then "picks dz null null null". Area 1 is 美国
        // (mg), so the next pick logs "picks dz null mg null": the earlier type pick is carried
        // along.
        item(types, 1).performClick();
        item(dialog.<RecyclerView>findViewById(R.id.filterAreaView), 1).performClick();
        assertEquals(Arrays.asList("type 1", "picks dz null null null", "picks dz null mg null"), events);
    }

    @Test
    public void aMediaKindClosesTheMenuWithItsValue() {
        // The menu is opened, then dismissed, then shown again with the kind list switched on.
        open("{classify:[{name:'全部',filter:''}]}");
        dialog.dismiss();
        dialog.showFilterMenu(true);
        settle();

        RecyclerView kinds = dialog.findViewById(R.id.filterTMView);
        assertEquals(View.VISIBLE, kinds.getVisibility());
        // Row 1 reads 电视剧 but hands on "2", so a kind's value is not its row position.
        assertEquals("电视剧", text(item(kinds, 1)));
        item(kinds, 1).performClick();
        // Picking a kind closes the menu as well as reporting it.
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("kind 2"), events);
    }

    /** A new menu with the source's filters, opened as the channel list's menu button does. */
    private void open(String filters) {
        dialog = new FilterMediaDialog(activity, new FilterMediaDialog.FilterListener() {
            @Override
            public void onTypeSelected(String type, int index) {
                events.add(type + " " + index);
            }

            @Override
            public void onTmSelected(String tm) {
                events.add("kind " + tm);
            }

            @Override
            public void onItemsSelected(MediaFilterEntity.FilterItemEntity type, MediaFilterEntity.FilterItemEntity classify,
                                        MediaFilterEntity.FilterItemEntity area, MediaFilterEntity.FilterItemEntity year) {
                events.add("picks " + filter(type) + " " + filter(classify) + " " + filter(area) + " " + filter(year));
            }
        });
        // Filters are loaded before the menu is shown, the same order the channel list's menu
        // button uses.
        dialog.loadFilters(new Gson().fromJson(filters, MediaFilterEntity.class));
        dialog.showFilterMenu(false);
        // One second of looper time lets the dialog show and its lists lay out before rows are
        // looked up.
        settle();
    }

    private static String filter(MediaFilterEntity.FilterItemEntity item) {
        // Lists with no pick come through as null and are logged as "null".
        return item == null ? null : item.getFilter();
    }

    private static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View item) {
        return ((TextView) item.findViewById(R.id.tv_filter)).getText().toString();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
