/*
 * Lists video configurations as plain text rows in the source picker. setItems keeps the caller's
 * list itself, not a copy, and triggers a full redraw; binding looks each entity up through
 * getItem, skips the row when that gives null, and otherwise writes the entity's name into the
 * tv_filter text view.
 */
package com.callevex.tvseries.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callevex.tvseries.R;
import com.callevex.tvseries.model.VideoConfigEntity;

import java.util.List;

/**
 * 视频源选择适配器
 */
public class FilterSourceRecyclerAdapter extends RecyclerView.Adapter<FilterSourceRecyclerAdapter.MViewHolder> {

    /**
     * Held by reference, so later changes to the caller's list reach the screen only after
     * setItems or another notify call.
     */
    private List<VideoConfigEntity> items;
    private Context context;

    public FilterSourceRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        // getItem gives null only while no list is set, and then getItemCount reports 0, so
        // binding normally has an entity here.
        VideoConfigEntity item = getItem(position);
        if (item != null) {
            holder.bind(position, item);
        }
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_filter_source_tabitem, parent, false));
    }

    /**
     * 设置数据; a null list shows zero items.
     */
    public void setItems(List<VideoConfigEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class MViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_filter)
        TextView tvFilter;

        public MViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position, VideoConfigEntity item) {
            tvFilter.setText(item.getName());
        }

    }

    /**
     * Returns null when no list is set; a position past the end throws IndexOutOfBoundsException
     * from List.get.
     */
    public VideoConfigEntity getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

}
