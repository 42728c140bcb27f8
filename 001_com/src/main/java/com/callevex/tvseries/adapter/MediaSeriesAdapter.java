/*
 * Feeds one grid section of a vlayout home page with poster cards. The GridLayoutHelper passed in
 * is both the layout handed to vlayout and the source of the column count used when binding. Cards
 * reuse MediaSeriesMAdapter's holder and its layout_media_series_item layout, so that holder's
 * bind fills cover, title and state.
 */
package com.callevex.tvseries.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.callevex.tvseries.R;
import com.callevex.tvseries.model.MediaItemEntity;

import java.util.List;

/**
 * 首页栏目海报（网格）
 */
public class MediaSeriesAdapter extends DelegateAdapter.Adapter<MediaSeriesMAdapter.MViewHolder> {

    private Context context;
    /**
     * Returned as is from onCreateLayoutHelper; its span count decides which cards are row ends.
     */
    private GridLayoutHelper helper;
    private List<MediaItemEntity> items;

    public MediaSeriesAdapter(Context context, GridLayoutHelper helper, List<MediaItemEntity> items) {
        this.context = context;
        this.helper = helper;
        this.items = items;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return helper;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public MediaItemEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public MediaSeriesMAdapter.MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaSeriesMAdapter.MViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_media_series_item, parent, false));
    }

    /**
     * Positions are local to this section. Example: with 4 columns, positions 3 and 7 are row ends
     * because (3 + 1) % 4 and (7 + 1) % 4 are 0; a span count of 0 would throw
     * ArithmeticException.
     */
    @Override
    public void onBindViewHolder(MediaSeriesMAdapter.MViewHolder holder, int position) {
        // the last poster of a grid row grows from its right edge
        holder.bind((position + 1) % helper.getSpanCount() == 0, getItem(position));
    }
}
