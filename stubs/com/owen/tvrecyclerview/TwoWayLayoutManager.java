// Stand-in for the owen TvRecyclerView library (com.owen:tv-recyclerview, not served by a registry).
package com.owen.tvrecyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Only what LaneRects needs: the two enums and isVertical(). No layout of its own.
 */
public abstract class TwoWayLayoutManager extends RecyclerView.LayoutManager {

    public enum Orientation { HORIZONTAL, VERTICAL }

    public enum Direction { START, END }

    private final Orientation mOrientation;

    protected TwoWayLayoutManager(Orientation orientation) {
        mOrientation = orientation;
    }

    public boolean isVertical() {
        return mOrientation == Orientation.VERTICAL;
    }
}
