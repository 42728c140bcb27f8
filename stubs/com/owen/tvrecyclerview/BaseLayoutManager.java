// Stand-in for the owen TvRecyclerView library (com.owen:tv-recyclerview, not served by a registry).
package com.owen.tvrecyclerview;

/**
 * Empty: LaneRects only reads isVertical(), the padding and the size it inherits.
 */
public abstract class BaseLayoutManager extends TwoWayLayoutManager {

    protected BaseLayoutManager(Orientation orientation) {
        super(orientation);
    }
}
