// Stand-in for the owen TvRecyclerView library (com.owen:tv-recyclerview, not served by a registry).
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.vlayout.VirtualLayoutManager;

/**
 * vlayout's manager for a TvRecyclerView. The focused-item scrolling (offsets, centring) is done
 * by TvRecyclerView itself for every layout manager, so nothing is overridden here.
 */
public class VLayoutManager extends VirtualLayoutManager {

    public VLayoutManager(Context context) {
        super(context);
    }

    /** For a layout's app:layoutManager. */
    public VLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context);
    }
}
