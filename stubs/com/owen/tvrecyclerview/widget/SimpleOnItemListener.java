// Stand-in for the owen TvRecyclerView library (com.owen:tv-recyclerview, not served by a registry).
package com.owen.tvrecyclerview.widget;

import android.view.View;

/**
 * Empty TvRecyclerView.OnItemListener: callers override only what they need.
 */
public class SimpleOnItemListener implements TvRecyclerView.OnItemListener {

    @Override
    public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
    }

    @Override
    public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
    }

    @Override
    public void onItemClick(TvRecyclerView parent, View itemView, int position) {
    }
}
