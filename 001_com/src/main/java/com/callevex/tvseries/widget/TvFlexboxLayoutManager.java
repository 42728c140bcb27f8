/*
 * Lays items out as a vertical flow: ensureFrames measures items in adapter order and gives each a
 * frame, starting a new row when an item would pass the content width. The frames are cached in
 * content coordinates, and the row cursor fields let measuring resume after the last cached frame.
 * fill then shows only the items whose frames meet the window [scrollOffset, scrollOffset +
 * visibleHeight), placing each at its frame moved up by scrollOffset. The adapter callbacks drop
 * frames from the first affected position on, and a width change drops them all. scrollToPosition
 * is only recorded and is applied by the next onLayoutChildren.
 */
package com.callevex.tvseries.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A flow layout: items of any width go left to right and wrap to a new row when the next one
 * would pass the right edge; rows are as high as their highest item and the list scrolls
 * vertically. Item frames are measured once, as far as the list has been shown, and measured
 * again from the first changed item on.
 */
public class TvFlexboxLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    /** Frames of the items 0..n-1 in content coordinates (padding excluded). */
    private final List<Rect> frames = new ArrayList<>();
    /**
     * Content width the cached frames were wrapped for; starting at -1 makes the first layout
     * reset and record it.
     */
    private int frameWidth = -1;
    /**
     * X where the next frame starts in the current row.
     */
    private int rowLeft;
    /**
     * Top of the row being filled; every frame in one row shares it, which is how rows are told
     * apart.
     */
    private int rowTop;
    /**
     * Lowest frame bottom so far, i.e. the content height measured up to now.
     */
    private int rowBottom;
    /**
     * Content y shown at the top of the viewport; clamped to at least 0 wherever it is set from a
     * scroll.
     */
    private int scrollOffset;
    /**
     * Target of scrollToPosition, held until the next onLayoutChildren consumes it and sets it
     * back to NO_POSITION.
     */
    private int pendingPosition = RecyclerView.NO_POSITION;
    private RecyclerView recyclerView;

    public TvFlexboxLayoutManager(Context context) {
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Kept so that onFocusSearchFailed can call scrollBy on the attached view.
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Cleared so that focus search returns null while detached.
        recyclerView = null;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Lets RecyclerView size itself through this layout when its own size is wrap_content.
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        // With no items, all views, frames and scroll are dropped, so a later fill starts at the
        // top.
        if (count == 0) {
            removeAndRecycleAllViews(recycler);
            resetFrames(0);
            scrollOffset = 0;
            return;
        }
        // Wrapping depends on the width, so a new width invalidates every frame; on the first
        // layout frameWidth is -1, so this always runs then.
        if (contentWidth() != frameWidth) {
            resetFrames(0);
            frameWidth = contentWidth();
        }
        // Frames for positions that no longer exist are dropped.
        if (frames.size() > count) {
            resetFrames(count);
        }
        // After scrapping, getChildCount is 0, so fill re-adds every visible item at its current
        // position.
        detachAndScrapAttachedViews(recycler);
        if (pendingPosition != RecyclerView.NO_POSITION) {
            // A target past the end is clamped to the last item, e.g. 50 with 20 items gives 19.
            int target = Math.min(pendingPosition, count - 1);
            pendingPosition = RecyclerView.NO_POSITION;
            ensureFrames(target, recycler, count);
            Rect frame = frames.get(target);
            // Scrolls only when the target is not fully visible, and then puts its top at the
            // viewport top.
            if (frame.top < scrollOffset || frame.bottom > scrollOffset + visibleHeight()) {
                scrollOffset = frame.top;
            }
        }
        // maxScroll measures only as far as the viewport needs; while some items are unmeasured it
        // returns scrollOffset, so this clamp never moves the offset down.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll(recycler, count)));
        fill(recycler, count);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        // Nothing is laid out yet, or there is no movement: nothing is consumed.
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        int target = scrollOffset + dy;
        // When scrolling down, items are measured until the last frame's top reaches the new
        // viewport bottom, so a bottom edge can be found if one exists.
        if (dy > 0) {
            ensureBottom(target + visibleHeight(), recycler, count);
        }
        // The end is known only once every item has a frame; otherwise there is no upper bound.
        // For example, with rowBottom 1200 and visibleHeight 500, max is 700, so a target of 800
        // becomes 700.
        int max = frames.size() == count ? Math.max(0, rowBottom - visibleHeight()) : Integer.MAX_VALUE;
        target = Math.max(0, Math.min(target, max));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        // Kept children are moved by the consumed amount before fill, so they match their frames
        // when fill decides what to recycle and what to add.
        offsetChildrenVertical(-consumed);
        fill(recycler, count);
        // A result smaller than dy tells RecyclerView that an edge stopped the scroll.
        return consumed;
    }

    /**
     * Up or down past the visible rows: scrolls the nearest item of the row above or below into
     * view and hands it the focus.
     */
    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler,
                                    RecyclerView.State state) {
        View item = findContainingItemView(focused);
        // Only up and down are handled; left and right return null.
        if (item == null || recyclerView == null || (direction != View.FOCUS_DOWN && direction != View.FOCUS_UP)) {
            return null;
        }
        int position = getPosition(item);
        int count = state.getItemCount();
        ensureFrames(position, recycler, count);
        Rect from = frames.get(position);
        int target = RecyclerView.NO_POSITION;
        int step = direction == View.FOCUS_DOWN ? 1 : -1;
        // Walks away from the focused item one position at a time, skipping items that share its
        // row top.
        for (int i = position + step; i >= 0 && i < count; i += step) {
            ensureFrames(i, recycler, count);
            Rect frame = frames.get(i);
            if (frame.top == from.top) {
                continue;
            }
            // Once a candidate is found, the first item with a different top ends that row, so
            // only the adjacent row is searched.
            if (target != RecyclerView.NO_POSITION && frame.top != frames.get(target).top) {
                break;
            }
            // Keeps the item whose centre is horizontally nearest; on a tie the first one in walk
            // order stays. For example, from centreX 300, items centred at 100, 280 and 460 are
            // 200, 20 and 160 away, so 280 wins.
            if (target == RecyclerView.NO_POSITION || closer(frame, frames.get(target), from)) {
                target = i;
            }
        }
        if (target == RecyclerView.NO_POSITION) {
            return null;
        }
        Rect frame = frames.get(target);
        // A negative dy brings a top above the viewport into view; otherwise dy is how far the
        // bottom passes the viewport, or 0 if the item fully shows.
        int dy = frame.top < scrollOffset ? frame.top - scrollOffset
                : Math.max(0, frame.bottom - scrollOffset - visibleHeight());
        // scrollBy runs scrollVerticallyBy and so fill at once, attaching the target before it is
        // looked up below.
        recyclerView.scrollBy(0, dy);
        // Returns null if no attached child shows the target.
        return findViewByPosition(target);
    }

    @Override
    public void scrollToPosition(int position) {
        // Only recorded here; onLayoutChildren measures up to the position and then scrolls.
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        int first = getPosition(getChildAt(0));
        // Only the direction counts: up when the target lies before the first attached child,
        // which fill keeps as the lowest position, and down otherwise.
        return new PointF(0, targetPosition < first ? -1 : 1);
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return visibleHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        // The range is the content height measured so far and grows as more items are measured.
        return Math.max(rowBottom, visibleHeight());
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        resetFrames(0);
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        // Frames before positionStart keep their places, so only the rest are measured again.
        resetFrames(positionStart);
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        resetFrames(positionStart);
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        resetFrames(positionStart);
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        // A move changes every position from the lower of the two ends.
        resetFrames(Math.min(from, to));
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // Views from the old adapter are removed, and frames and scroll start over.
        removeAllViews();
        resetFrames(0);
        scrollOffset = 0;
    }

    /** Recycles the items that left the viewport and adds the ones that came in, in order. */
    private void fill(RecyclerView.Recycler recycler, int count) {
        int top = scrollOffset;
        int bottom = scrollOffset + visibleHeight();
        // Walks backward so that removing a child does not shift the children still to be checked.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int position = getPosition(child);
            // A child whose frame has been reset has no known place, so it is recycled as well.
            if (position >= frames.size() || !intersects(frames.get(position), top, bottom)) {
                removeAndRecycleView(child, recycler);
            }
        }
        // Insert index that keeps the children in position order, since fill adds views in
        // ascending position order.
        int index = 0;
        // Each pass walks from position 0, measuring any missing frame on the way.
        for (int position = 0; position < count; position++) {
            ensureFrames(position, recycler, count);
            Rect frame = frames.get(position);
            // Frame tops never decrease with position, so the first item starting below the
            // viewport ends the walk.
            if (frame.top >= bottom) {
                break;
            }
            if (!intersects(frame, top, bottom)) {
                continue;
            }
            // This position is already attached: step past it.
            if (index < getChildCount() && getPosition(getChildAt(index)) == position) {
                index++;
                continue;
            }
            View view = recycler.getViewForPosition(position);
            addView(view, index++);
            // Measured again because the recycler may hand back a fresh view.
            measureChildWithMargins(view, 0, 0);
            int left = getPaddingLeft() + frame.left;
            // Content y moved up by the scroll, plus the top padding.
            int y = getPaddingTop() + frame.top - scrollOffset;
            layoutDecoratedWithMargins(view, left, y, left + frame.width(), y + frame.height());
        }
    }

    /** Measures items until the one at position has its frame. */
    private void ensureFrames(int position, RecyclerView.Recycler recycler, int count) {
        // Measures one item at a time in order and stops at count, so a position past the end does
        // not loop forever.
        while (frames.size() <= position && frames.size() < count) {
            View view = recycler.getViewForPosition(frames.size());
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            // A view the recycler had to create or rebind just for measuring goes back to the
            // pool; a view that is already a child stays.
            if (view.getParent() == null) {
                recycler.recycleView(view);
            }
            // A row wraps only if it already holds an item, so an item wider than the content gets
            // a row of its own instead of leaving an empty row. For example, with contentWidth
            // 900, rowLeft 700 and w 300, 1000 > 900, so the item starts a new row at x 0.
            if (rowLeft > 0 && rowLeft + w > contentWidth()) {
                rowLeft = 0;
                // The new row starts below the tallest item measured so far.
                rowTop = rowBottom;
            }
            frames.add(new Rect(rowLeft, rowTop, rowLeft + w, rowTop + h));
            rowLeft += w;
            rowBottom = Math.max(rowBottom, rowTop + h);
        }
    }

    /** Measures items until the content reaches y or the items run out. */
    private void ensureBottom(int y, RecyclerView.Recycler recycler, int count) {
        // An empty list always measures its first item; after that, measuring continues until the
        // last frame's top reaches y.
        while (frames.size() < count && (frames.isEmpty() || frames.get(frames.size() - 1).top < y)) {
            ensureFrames(frames.size(), recycler, count);
        }
    }

    private int maxScroll(RecyclerView.Recycler recycler, int count) {
        ensureBottom(scrollOffset + visibleHeight(), recycler, count);
        // With every item measured, the limit is content height minus viewport and never below 0,
        // e.g. rowBottom 300 and visibleHeight 500 give 0.
        return frames.size() == count ? Math.max(0, rowBottom - visibleHeight()) : scrollOffset;
    }

    /** Forgets the frames from position on; the next row starts after the frames kept. */
    private void resetFrames(int position) {
        // Removes from the end, keeping positions 0 to position-1.
        while (frames.size() > position) {
            frames.remove(frames.size() - 1);
        }
        if (frames.isEmpty()) {
            rowLeft = rowTop = rowBottom = 0;
            return;
        }
        Rect last = frames.get(frames.size() - 1);
        // Measuring resumes just right of the last kept frame, in its row; rowBottom is recomputed
        // over all kept frames.
        rowLeft = last.right;
        rowTop = last.top;
        rowBottom = 0;
        for (Rect frame : frames) {
            rowBottom = Math.max(rowBottom, frame.bottom);
        }
    }

    /** True when a is horizontally nearer to from than b. */
    private static boolean closer(Rect a, Rect b, Rect from) {
        // Ties return false, so the earlier candidate stays.
        return Math.abs(a.centerX() - from.centerX()) < Math.abs(b.centerX() - from.centerX());
    }

    private static boolean intersects(Rect frame, int top, int bottom) {
        // Half-open test: a frame whose bottom equals the viewport top does not count as visible.
        return frame.bottom > top && frame.top < bottom;
    }

    private int contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int visibleHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
