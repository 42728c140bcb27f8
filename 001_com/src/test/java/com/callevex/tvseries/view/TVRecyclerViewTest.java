/*
 * Fills the home screen's tab list with 50 focusable rows under a vertical LinearLayoutManager. A
 * state listener writes each select and unselect to the events log as text. The tests move focus
 * with requestFocus, click rows, or set a default selection. They then compare the log, or the
 * focus, with what is expected. idle() drains the main looper so layout and scrolling finish
 * before any row is looked up.
 */
package com.callevex.tvseries.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callevex.tvseries.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The selected item follows the focus, old item first; items report clicks; default selection. */
@RunWith(RobolectricTestRunner.class)
public class TVRecyclerViewTest {

    private Activity activity;
    private TVRecyclerView list;
    /**
     * Shared log in the order the callbacks fire; each unselect is tagged by whether the list
     * still held focus at that moment.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the home screen's tab list, with the search button beside it as the view outside
        activity.setContentView(R.layout.activity_mian);
        list = activity.findViewById(R.id.tabRecyclerView);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // At 30 px a row, position 40 starts 1200 px down the list.
        list.setAdapter(new RowAdapter(50));
        list.setOnItemStateChangeListener(new TVRecyclerView.OnItemStateChangeListener() {
            @Override
            public void onItemSelected(TVRecyclerView parent, View itemView, int position) {
                events.add("selected " + position);
            }

            @Override
            public void onItemUnselected(TVRecyclerView parent, View itemView, int position) {
                // the new item already holds the focus when focus stays inside the list
                events.add("unselected " + position + (parent.hasFocus() ? " (inside)" : " (left)"));
            }
        });
        // Lays the list out so view holders exist before item() looks them up.
        idle();
    }

    @Test
    public void focusMoveReportsTheOldItemBeforeTheNewOne() {
        // Focus on row 0 logs "selected 0". Moving to row 1 logs "unselected 0 (inside)" and then
        // "selected 1". Moving to the search button outside logs "unselected 1 (left)".
        item(0).requestFocus();
        item(1).requestFocus();
        activity.findViewById(R.id.llSearch).requestFocus();

        assertEquals(Arrays.asList("selected 0", "unselected 0 (inside)", "selected 1", "unselected 1 (left)"), events);
    }

    @Test
    public void clickOnAnItemReportsItsPosition() {
        final List<Integer> clicked = new ArrayList<>();
        list.setOnItemClickListener(new TVRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(TVRecyclerView parent, View itemView, int position) {
                clicked.add(position);
            }
        });

        // A plain click on the row's view must reach the item click listener with its adapter
        // position.
        item(2).performClick();

        assertEquals(Arrays.asList(2), clicked);
    }

    @Test
    public void setDefaultSelectFocusesTheItemScrollingToItWhenNeeded() {
        list.setDefaultSelect(1);
        // Row 1 is already bound by the first layout, so focus lands without idling.
        assertTrue(item(1).hasFocus());

        list.setDefaultSelect(40);
        // Row 40 needs the scroll and bind that idling runs before its holder exists.
        idle();

        assertTrue(item(40).hasFocus());
        // The default selection has to pass through the same select event as a focus move.
        assertEquals("selected 40", events.get(events.size() - 1));
    }

    private View item(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // throws for such rows; call it only after idle().
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        RowAdapter(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Rows must take focus, or requestFocus does nothing and no select events fire.
            view.setFocusable(true);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("item " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
