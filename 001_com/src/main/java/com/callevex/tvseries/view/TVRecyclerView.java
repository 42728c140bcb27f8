/*
 * Tracks which item holds the focus through a focus listener on the whole view tree, added while
 * the list is attached, and turns each change into an unselect call for the old item and a select
 * call for the new one. Clicks go through one shared listener that is put on items as they attach.
 * setDefaultSelect moves the focus to a position, scrolling and retrying after a post when that
 * item is not laid out yet.
 */
package com.callevex.tvseries.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * A RecyclerView whose selected item is the item holding the focus. Selection changes are
 * reported old first: onItemUnselected (focus may already sit on the new item, or outside the
 * list) and then onItemSelected. Item clicks are wired as the items are attached.
 */
public class TVRecyclerView extends RecyclerView {

    public interface OnItemStateChangeListener {
        void onItemSelected(TVRecyclerView parent, View itemView, int position);

        void onItemUnselected(TVRecyclerView parent, View itemView, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(TVRecyclerView parent, View itemView, int position);
    }

    private OnItemStateChangeListener stateListener;
    private OnItemClickListener clickListener;

    /**
     * The watcher sees every focus move in the window, not only this list's, so itemOf maps both
     * ends to items of this list. A move inside one item, or one that stays outside the list (null
     * equals null), is dropped.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusWatcher =
            new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    View oldItem = itemOf(oldFocus);
                    View newItem = itemOf(newFocus);
                    if (oldItem == newItem) {
                        return;
                    }
                    if (oldItem != null && stateListener != null) {
                        // The position is read now, so it can be NO_POSITION (-1) when the item's
                        // data is gone; unlike clicks, such a position is still passed on.
                        stateListener.onItemUnselected(TVRecyclerView.this, oldItem, getChildAdapterPosition(oldItem));
                    }
                    if (newItem != null && stateListener != null) {
                        stateListener.onItemSelected(TVRecyclerView.this, newItem, getChildAdapterPosition(newItem));
                    }
                }
            };

    /**
     * Shared by all items; the position is read at click time, so a recycled view reports the row
     * it shows now, and a click on a view without a position is ignored.
     */
    private final View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getChildAdapterPosition(v);
            if (clickListener != null && position != NO_POSITION) {
                clickListener.onItemClick(TVRecyclerView.this, v, position);
            }
        }
    };

    public TVRecyclerView(Context context) {
        this(context, null);
    }

    public TVRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The list takes the focus only when no item can, so the focus lands on items and the
        // watcher sees item changes.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setOnItemStateChangeListener(OnItemStateChangeListener listener) {
        stateListener = listener;
    }

    /** Replaces the click listener of every item, attached now or later. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
        // Covers items attached now; onChildAttachedToWindow covers those attached later. With a
        // null listener the items keep itemClick, which then ignores clicks.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(itemClick);
        }
    }

    /** Selects and focuses the item at position, scrolling to it first when it is not laid out. */
    public void setDefaultSelect(final int position) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        // A holder found while a layout is pending may still show old data, so focus is set
        // directly only when none is pending.
        if (holder != null && !isLayoutRequested()) {
            holder.itemView.requestFocus();
            return;
        }
        scrollToPosition(position);
        // The lookup is retried after the scroll is queued; if the item still has no holder then,
        // the focus stays where it is.
        post(new Runnable() {
            @Override
            public void run() {
                ViewHolder h = findViewHolderForAdapterPosition(position);
                if (h != null) {
                    h.itemView.requestFocus();
                }
            }
        });
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        // Without a listener, items keep whatever click listener they already have.
        if (clickListener != null) {
            child.setOnClickListener(itemClick);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added on attach, because the watcher is only needed while the list is in a window.
        getViewTreeObserver().addOnGlobalFocusChangeListener(focusWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super, while still attached, so it comes off the same observer it was
        // added to.
        getViewTreeObserver().removeOnGlobalFocusChangeListener(focusWatcher);
        super.onDetachedFromWindow();
    }

    /** The item (direct child) that holds view, or null when view is outside this list. */
    private View itemOf(View view) {
        // Walks up from view until a direct child of this list is found. For example, a TextView
        // inside an item layout returns that item. At the top, a parent that is not a View ends
        // the walk with null.
        while (view != null) {
            if (view.getParent() == this) {
                return view;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return null;
    }
}
