// Stand-in for the owen TvRecyclerView library (com.owen:tv-recyclerview, not served by a registry).
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

/**
 * A RecyclerView for D-pad use, with any layout manager set in code (no XML attributes are read).
 * <ul>
 * <li>Selection: the selected position follows the focused item (-1 until one is focused, or
 * until set). While focus is outside, focus coming in goes to the selected item if it is laid
 * out.</li>
 * <li>Item events: focus is followed through requestChildFocus and a global focus listener, not
 * through the items' own focus listeners, which adapters set for themselves; a click listener is
 * given in onChildAttachedToWindow to each item that has none.</li>
 * <li>Scrolling: the focused item is kept setSelectedItemOffset pixels from both edges, or
 * centred.</li>
 * <li>Load-more: when a scroll comes to rest with the last item laid out, more data exists and no
 * load is running.</li>
 * </ul>
 */
public class TvRecyclerView extends RecyclerView {

    public interface OnItemListener {
        void onItemPreSelected(TvRecyclerView parent, View itemView, int position);

        void onItemSelected(TvRecyclerView parent, View itemView, int position);

        void onItemClick(TvRecyclerView parent, View itemView, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final Rect mTmpRect = new Rect();

    private int mSelectedPosition = NO_POSITION;
    /** A position to focus once its item is laid out (setSelection, setSelectionWithSmooth). */
    private int mPendingFocusPosition = NO_POSITION;
    /** The item (a direct child) holding focus, or null while focus is outside. */
    private View mFocusedItem;

    private int mSelectedItemOffsetStart;
    private int mSelectedItemOffsetEnd;
    private boolean mSelectedItemCentered;

    private SpacingDecoration mSpacing;
    private boolean mInRectangleRequest;

    private OnItemListener mOnItemListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mHasMoreData = true;
    private boolean mLoadingMore;

    private final View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getChildAdapterPosition(v);
            if (mOnItemListener != null && position != NO_POSITION) {
                mOnItemListener.onItemClick(TvRecyclerView.this, v, position);
            }
        }
    };

    private final ViewTreeObserver.OnGlobalFocusChangeListener mFocusLeaveListener =
            new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    if (mFocusedItem != null && (newFocus == null || !isInside(newFocus))) {
                        View item = mFocusedItem;
                        mFocusedItem = null;
                        preSelect(item);
                    }
                }
            };

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        // Only RecyclerView's own attributes apply; the library reads its own attributes here,
        // such as the layout manager.
        super(context, attrs, defStyle);
    }

    public void setOnItemListener(OnItemListener listener) {
        mOnItemListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /** The load that onLoadMore started is over; the next one may start. */
    public void finishLoadMore() {
        mLoadingMore = false;
    }

    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
    }

    /** Keeps the focused item at least start/end pixels away from the two edges. */
    public void setSelectedItemOffset(int offsetStart, int offsetEnd) {
        mSelectedItemOffsetStart = offsetStart;
        mSelectedItemOffsetEnd = offsetEnd;
    }

    /** Keeps the focused item in the middle. */
    public void setSelectedItemAtCentered(boolean centered) {
        mSelectedItemCentered = centered;
    }

    /**
     * Puts verticalSpace between rows and horizontalSpace between columns: each item gets half of
     * it on every side through an ItemDecoration, and the padding gives up as much of that half as
     * it has, so the outer items stay where they were (padding never goes below 0: the support
     * layout managers fill short of a negative padding). A second call replaces the first.
     */
    public void setSpacingWithMargins(int verticalSpace, int horizontalSpace) {
        if (mSpacing != null) {
            removeItemDecoration(mSpacing);
            Rect given = mSpacing.paddingGiven;
            setPadding(getPaddingLeft() + given.left, getPaddingTop() + given.top,
                    getPaddingRight() + given.right, getPaddingBottom() + given.bottom);
        }
        mSpacing = new SpacingDecoration(verticalSpace, horizontalSpace);
        Rect given = mSpacing.paddingGiven;
        given.set(Math.min(getPaddingLeft(), mSpacing.left), Math.min(getPaddingTop(), mSpacing.top),
                Math.min(getPaddingRight(), mSpacing.right), Math.min(getPaddingBottom(), mSpacing.bottom));
        addItemDecoration(mSpacing);
        setPadding(getPaddingLeft() - given.left, getPaddingTop() - given.top,
                getPaddingRight() - given.right, getPaddingBottom() - given.bottom);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /** Marks a position selected without moving focus; focus coming in will go there. */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    /** Scrolls position to offset pixels from the start edge and selects it (no focus). */
    public void scrollToPositionWithOffset(int position, int offset) {
        mSelectedPosition = position;
        stopScroll();
        LayoutManager layout = getLayoutManager();
        if (layout instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layout).scrollToPositionWithOffset(position, offset);
        } else {
            scrollToPosition(position);
        }
    }

    /** Focuses the item at position, scrolling to it first if it is not laid out. */
    public void setSelection(int position) {
        if (!isValid(position)) return;
        mSelectedPosition = position;
        if (focusItem(position)) return;
        mPendingFocusPosition = position;
        scrollToPosition(position);
    }

    /** Like setSelection, with a smooth scroll; the item is focused when the scroll stops. */
    public void setSelectionWithSmooth(int position) {
        if (!isValid(position)) return;
        mSelectedPosition = position;
        if (focusItem(position)) return;
        mPendingFocusPosition = position;
        smoothScrollToPosition(position);
    }

    private boolean isValid(int position) {
        return getAdapter() != null && position >= 0 && position < getAdapter().getItemCount();
    }

    /** Focuses the laid-out item at position; false if it is not laid out (yet). */
    private boolean focusItem(int position) {
        if (hasPendingAdapterUpdates() || isComputingLayout()) return false;
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder == null) return false;
        holder.itemView.requestFocus();
        return true;
    }

    private void focusPending() {
        if (mPendingFocusPosition != NO_POSITION && focusItem(mPendingFocusPosition)) {
            mPendingFocusPosition = NO_POSITION;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        focusPending();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) return;
        focusPending();
        Adapter adapter = getAdapter();
        if (mOnLoadMoreListener == null || !mHasMoreData || mLoadingMore || adapter == null
                || adapter.getItemCount() == 0) return;
        if (findViewHolderForAdapterPosition(adapter.getItemCount() - 1) != null) {
            mLoadingMore = true;
            mOnLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (!child.hasOnClickListeners()) {
            child.setOnClickListener(mItemClickListener);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (child == mFocusedItem) return;
        View previous = mFocusedItem;
        mFocusedItem = child;
        mPendingFocusPosition = NO_POSITION;
        if (previous != null) preSelect(previous);
        int position = positionOf(child);
        if (position != NO_POSITION) mSelectedPosition = position;
        if (!isComputingLayout()) scrollToItem(child, ViewCompat.isLaidOut(this));
        if (mOnItemListener != null && position != NO_POSITION) {
            mOnItemListener.onItemSelected(this, child, position);
        }
    }

    private void preSelect(View item) {
        int position = positionOf(item);
        if (mOnItemListener != null && position != NO_POSITION) {
            mOnItemListener.onItemPreSelected(this, item, position);
        }
    }

    private int positionOf(View child) {
        int position = getChildAdapterPosition(child);
        return position != NO_POSITION ? position : getChildLayoutPosition(child);
    }

    private boolean isInside(View view) {
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p == this) return true;
        }
        return false;
    }

    /**
     * Also used by layout managers that leave focus scrolling to this view; the guard keeps such a
     * manager from being asked again when the plain RecyclerView way applies.
     */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        if (ownScroll()) return scrollToItem(child, !immediate);
        if (mInRectangleRequest) return false;
        mInRectangleRequest = true;
        try {
            return super.requestChildRectangleOnScreen(child, rect, immediate);
        } finally {
            mInRectangleRequest = false;
        }
    }

    /** With no offsets, centring or spacing, the layout manager's own minimal scroll is right. */
    private boolean ownScroll() {
        return mSelectedItemCentered || mSelectedItemOffsetStart != 0 || mSelectedItemOffsetEnd != 0
                || mSpacing != null;
    }

    /**
     * Scrolls so that item keeps the selected offsets (or is centred). The distance is measured
     * from where the item is now, so a smooth scroll the layout manager has just started is
     * replaced, not added to.
     */
    private boolean scrollToItem(View item, boolean smooth) {
        LayoutManager layout = getLayoutManager();
        if (layout == null || item.getParent() != this) return false;
        boolean vertical = layout.canScrollVertically();
        if (!vertical && !layout.canScrollHorizontally()) return false;
        if (!ownScroll()) return false;
        layout.getDecoratedBoundsWithMargins(item, mTmpRect);
        int start = vertical ? getPaddingTop() : getPaddingLeft();
        int end = vertical ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
        int itemStart = vertical ? mTmpRect.top : mTmpRect.left;
        int itemEnd = vertical ? mTmpRect.bottom : mTmpRect.right;
        int distance;
        if (mSelectedItemCentered) {
            distance = (itemStart + itemEnd) / 2 - (start + end) / 2;
        } else if (itemStart - mSelectedItemOffsetStart < start) {
            distance = itemStart - mSelectedItemOffsetStart - start;
        } else if (itemEnd + mSelectedItemOffsetEnd > end) {
            // never past the start offset when the item does not fit
            distance = Math.min(itemEnd + mSelectedItemOffsetEnd - end,
                    itemStart - mSelectedItemOffsetStart - start);
        } else {
            distance = 0;
        }
        if (distance == 0) return false;
        int dx = vertical ? 0 : distance;
        int dy = vertical ? distance : 0;
        if (smooth) {
            smoothScrollBy(dx, dy);
        } else {
            scrollBy(dx, dy);
        }
        return true;
    }

    /** While focus is outside, only the selected item (if laid out) takes focus coming in. */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        View selected = hasFocus() ? null : selectedItem();
        if (selected != null && selected.getVisibility() == VISIBLE) {
            int before = views.size();
            selected.addFocusables(views, direction, focusableMode);
            if (views.size() > before) return;
        }
        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View selected = selectedItem();
        if (selected != null && !isComputingLayout()
                && selected.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    private View selectedItem() {
        if (mSelectedPosition == NO_POSITION || hasPendingAdapterUpdates()) return null;
        ViewHolder holder = findViewHolderForAdapterPosition(mSelectedPosition);
        return holder == null ? null : holder.itemView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusLeaveListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mFocusLeaveListener);
        super.onDetachedFromWindow();
    }

    /** Half of each space on every side of every item. */
    private static final class SpacingDecoration extends ItemDecoration {
        final int left, top, right, bottom;
        /** What the padding gave up for it, given back when it is replaced. */
        final Rect paddingGiven = new Rect();

        SpacingDecoration(int verticalSpace, int horizontalSpace) {
            left = horizontalSpace / 2;
            right = horizontalSpace - left;
            top = verticalSpace / 2;
            bottom = verticalSpace - top;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(left, top, right, bottom);
        }
    }
}
