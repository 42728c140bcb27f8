package com.callevex.tvseries.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.callevex.tvseries.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Items flow left to right and wrap into a new row when the next one passes the right edge;
 * moving the focus down past the last visible row scrolls the next row in.
 */
@RunWith(RobolectricTestRunner.class)
public class TvFlexboxLayoutManagerTest {

    @Test
    public void itemsWrapIntoRowsWhenTheyExceedTheWidth() {
        RecyclerView list = flexList(80, 80, 80, 250, 30);

        assertFrame(list, 0, 0, 0);      // row 1: 80 + 80
        assertFrame(list, 1, 80, 0);
        assertFrame(list, 2, 0, 30);     // 80 more would pass 200: row 2
        assertFrame(list, 3, 0, 60);     // wider than the list: a row of its own
        assertFrame(list, 4, 0, 90);
    }

    @Test
    public void focusDownFromTheLastVisibleRowScrollsTheNextRowIn() {
        int[] widths = new int[20];
        Arrays.fill(widths, 80);
        RecyclerView list = flexList(widths); // 150px high: rows of 30px, items 0-9 shown

        View next = list.findViewHolderForAdapterPosition(8).itemView.focusSearch(View.FOCUS_DOWN);

        assertEquals(10, list.getChildAdapterPosition(next));
        assertTrue(next.getBottom() <= list.getHeight());
    }

    /** The 200px x 150px list of test_views with items of these widths, 30px high. */
    private static RecyclerView flexList(int... widths) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.test_views);
        RecyclerView list = activity.findViewById(R.id.test_flex_list);
        list.setLayoutManager(new TvFlexboxLayoutManager(activity));
        list.setAdapter(new WidthAdapter(widths));
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static void assertFrame(RecyclerView list, int position, int left, int top) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals("left of " + position, left, item.getLeft());
        assertEquals("top of " + position, top, item.getTop());
    }

    private static class WidthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int[] widths;

        WidthAdapter(int... widths) {
            this.widths = widths;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            view.setFocusable(true);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(widths[position], 30));
        }

        @Override
        public int getItemCount() {
            return widths.length;
        }
    }
}
