/*
 * Shows a list of filter entries as text tabs in a RecyclerView. setItems stores the caller's list
 * and asks for a full redraw. onCreateViewHolder inflates one tab layout per row, and
 * onBindViewHolder fetches the entry through getItem and writes its name into the holder's
 * tvFilter. Until setItems gets a non-null list, the count is zero and no row is bound.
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
import com.callevex.tvseries.model.MediaFilterEntity;

import java.util.List;

/**
 * 筛选标签适配器
 */
public class MediaTMRecyclerAdapter extends RecyclerView.Adapter<MediaTMRecyclerAdapter.MViewHolder> {

    /**
     * Null until setItems is called, and held by reference exactly as passed in.
     */
    private List<MediaFilterEntity.FilterItemEntity> items;
    private Context context;

    public MediaTMRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        // The cast is needed because getItem returns Object. A null element in the list skips
        // bind, so the holder keeps whatever text it last showed.
        MediaFilterEntity.FilterItemEntity itemEntity = (MediaFilterEntity.FilterItemEntity) getItem(position);
        if (itemEntity != null) {
            holder.bind(position, itemEntity);
        }
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_filter_tm_tabitem, parent, false));
    }

    /**
     * 设置数据
     */
    public void setItems(List<MediaFilterEntity.FilterItemEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class MViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_filter)
        TextView tvFilter;
        View rootView;

        public MViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position, MediaFilterEntity.FilterItemEntity item) {
            tvFilter.setText(item.getName());
        }

    }

    public Object getItem(int position) {
        // With no list it returns null. With a list, a position outside it throws from List.get.
        return items == null ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

}
