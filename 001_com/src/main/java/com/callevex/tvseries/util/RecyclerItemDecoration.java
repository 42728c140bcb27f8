/*
 * Gives every RecyclerView item the same fixed offsets, set once in the constructor, whatever its
 * position.
 */
package com.callevex.tvseries.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Space around every item, in pixels: the same on all sides, or left, top, right, bottom. */
public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    /**
     * Equal space on all four sides; for example 8 gives each item 8 px all round, so two
     * neighbours end up 16 px apart.
     */
    public RecyclerItemDecoration(int space) {
        this(space, space, space, space);
    }

    public RecyclerItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position, view type and layout are ignored, so items at the edges also get the full
        // offsets.
        outRect.set(left, top, right, bottom);
    }
}
