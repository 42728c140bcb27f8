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
        RecyclerView list = hotWords();
        int w = list.getWidth();
        // The items are 30 high. Their widths are two fifths three times, then one wider than the
        // list, then one tenth.
        show(list, 30, w * 2 / 5, w * 2 / 5, w * 2 / 5, w + 50, w / 10);

        assertFrame(list, 0, 0, 0);         // row 1: two fifths twice
        assertFrame(list, 1, w * 2 / 5, 0);
        assertFrame(list, 2, 0, 30);        // two fifths more would pass the edge: row 2
        assertFrame(list, 3, 0, 60);        // wider than the list: a row of its own
        // Nothing shares a row with the over-wide item, so even a tenth of the width starts a new
        // row.
        assertFrame(list, 4, 0, 90);
    }

    @Test
    public void focusDownFromTheLastVisibleRowScrollsTheNextRowIn() {
        RecyclerView list = hotWords();
        // rows of two items that fill the list's height exactly, so the next row is not laid out
        int rows = 5;
        // The height must divide evenly by the row count so the rows end flush with the bottom.
        // For example, a 540 px list gives 5 rows of 108.
        while (list.getHeight() % rows != 0) {
            rows--;
        }
        // Ten items lie beyond the shown rows, so a row is always left to scroll to.
        int[] widths = new int[2 * rows + 10];
        Arrays.fill(widths, list.getWidth() * 2 / 5);
        show(list, list.getHeight() / rows, widths);
        // This is the first item of the last visible row. With 5 rows it is position 8, and
        // position 10 starts the row below.
        int lastShown = 2 * (rows - 1);
        // The next row must not be laid out yet, or the focus search would have nothing to scroll
        // in.
        assertEquals(null, list.findViewHolderForAdapterPosition(lastShown + 2));

        View next = list.findViewHolderForAdapterPosition(lastShown).itemView.focusSearch(View.FOCUS_DOWN);

        assertEquals(lastShown + 2, list.getChildAdapterPosition(next));
        // After the scroll, the found item lies wholly within the list.
        assertTrue(next.getBottom() <= list.getHeight());
    }

    /** The hot-word list of the search page (it takes this layout manager there). */
    private static RecyclerView hotWords() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_mediasearch);
        RecyclerView list = activity.findViewById(R.id.hotSearchRv);
        // This replaces any manager the layout set, so this one is the manager under test.
        list.setLayoutManager(new TvFlexboxLayoutManager(activity));
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Items of these widths and of one height. */
    private static void show(RecyclerView list, int height, int... widths) {
        list.setAdapter(new WidthAdapter(height, widths));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertFrame(RecyclerView list, int position, int left, int top) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals("left of " + position, left, item.getLeft());
        assertEquals("top of " + position, top, item.getTop());
    }

    private static class WidthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int height;
        private final int[] widths;

        WidthAdapter(int height, int... widths) {
            this.height = height;
            this.widths = widths;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            // Plain views are not focusable by default, and focusSearch only lands on focusable
            // ones.
            view.setFocusable(true);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The sizes come only from the test's numbers, so the row breaks depend on them alone.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(widths[position], height));
        }

        @Override
        public int getItemCount() {
            return widths.length;
        }
    }
}
