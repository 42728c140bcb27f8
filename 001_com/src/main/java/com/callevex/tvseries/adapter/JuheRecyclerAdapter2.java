/*
 * Shows channels, taken from video configurations, as a row of zoomable cards with their names.
 * The list is given to the constructor and kept by reference. Each card's root view is cast to
 * SimpleZoomView, and binding tells that view whether it is the last card so its zoom grows from a
 * different edge.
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
import com.callevex.tvseries.view.SimpleZoomView;

import java.util.List;

/**
 * 首页高清频道（视频源）横向列表适配器
 */
public class JuheRecyclerAdapter2 extends RecyclerView.Adapter<JuheRecyclerAdapter2.MViewHolder> {

    private List<VideoConfigEntity> items;
    private Context context;

    public JuheRecyclerAdapter2(Context context, List<VideoConfigEntity> items) {
        this.context = context;
        // Kept by reference; a null list gives zero cards because getItemCount checks for it.
        this.items = items;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public VideoConfigEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_juhe_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        // the last channel grows from its right edge, so the row does not cut it off
        if (position == getItemCount() - 1) {
            holder.zoomView.markAsLastItem();
        } else {
            holder.zoomView.clearLastItemMark();
        }
        // getItem would throw on a null list, but then getItemCount is 0 and no row is bound.
        holder.tvTitle.setText(getItem(position).getName());
    }

    class MViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tvTitle;

        SimpleZoomView zoomView;

        public MViewHolder(View itemView) {
            super(itemView);
            // Cast before binding; a layout whose root is not a SimpleZoomView makes this throw
            // ClassCastException.
            zoomView = (SimpleZoomView) itemView;
            ButterKnife.bind(this, itemView);
        }
    }
}
