/*
 * Shows poster cards for search results or channel content, either as fixed-width cards in a flow
 * (type 0) or as a grid of type columns. It keeps its own list: setItems copies the given items
 * and redraws everything, addItems appends and reports only the inserted range, and setData,
 * addData and clear go through the same list. Each card's root is a SimpleZoomView holding cover,
 * state and title; the holder is also used by MediaSeriesAdapter, which calls the same bind.
 */
package com.callevex.tvseries.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.callevex.tvseries.R;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.util.ImageUrlBuilder;
import com.callevex.tvseries.view.SimpleZoomView;

import java.util.ArrayList;
import java.util.List;

/**
 * 影视海报列表适配器（搜索结果、聚合频道）
 */
public class MediaSeriesMAdapter extends RecyclerView.Adapter<MediaSeriesMAdapter.MViewHolder> {

    /**
     * 0: search results in a flow layout, so every card has a fixed width; n > 0: a grid of n
     * columns whose cards fill their cells.
     */
    private int type;
    /**
     * Owned by the adapter and never null, so getItemCount needs no null check and the caller's
     * lists are never changed.
     */
    private List<MediaItemEntity> items = new ArrayList<>();
    private Context context;

    public MediaSeriesMAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * 设置数据；the list is copied, so null gives an empty list.
     */
    public void setItems(List<MediaItemEntity> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * 追加数据（加载更多）
     */
    public void addItems(List<MediaItemEntity> items) {
        // Null or empty input changes nothing and sends no notification.
        if (items == null || items.isEmpty()) {
            return;
        }
        // Example: with 20 items and 10 more added, positions 20 to 29 are reported inserted and
        // the first 20 rows are not rebound.
        int start = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void setData(List<MediaItemEntity> data) {
        setItems(data);
    }

    public void addData(List<MediaItemEntity> data) {
        addItems(data);
    }

    public void clear() {
        items.clear();
        // Full redraw, since every row is gone.
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public MediaItemEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_media_series_item, parent, false);
        if (type == 0) {
            // getLayoutParams is set here because inflate was given the parent; only flow cards
            // get the w_220 width, grid cards keep the layout's own width.
            view.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.w_220);
        }
        return new MViewHolder(view);
    }

    /**
     * Example: with type 5, positions 4 and 9 are row ends; with type 0 the check stops at type >
     * 0, so no card is a row end and no modulo by zero runs.
     */
    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        // the last card of a grid row grows from its right edge
        holder.bind(type > 0 && (position + 1) % type == 0, getItem(position));
    }

    /** A poster card; also the home grid's (MediaSeriesAdapter). */
    static class MViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivGridCover)
        ImageView ivGridCover;
        @BindView(R.id.tv_state)
        TextView tvState;
        @BindView(R.id.tv_title)
        TextView tvTitle;

        SimpleZoomView zoomView;

        public MViewHolder(View itemView) {
            super(itemView);
            // The card's root must be a SimpleZoomView, otherwise this throws ClassCastException.
            zoomView = (SimpleZoomView) itemView;
            ButterKnife.bind(this, itemView);
        }

        public void bind(boolean rowEnd, MediaItemEntity item) {
            // Both branches set the zoom, so a recycled card does not keep the anchoring of its
            // previous position.
            if (rowEnd) {
                zoomView.applyRowEndZoom();
            } else {
                zoomView.applyDefaultZoom();
            }
            // Shows ic_placeholder while loading and ic_no_movecover if the load fails.
            Glide.with(itemView.getContext()).load(ImageUrlBuilder.buildGlideModel(item.getImage()))
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_no_movecover)
                    .into(ivGridCover);
            tvTitle.setText(item.getName());
            // A null or empty state hides the badge; the VISIBLE branch matters for recycled cards
            // whose badge was hidden before.
            if (TextUtils.isEmpty(item.getState())) {
                tvState.setVisibility(View.GONE);
            } else {
                tvState.setVisibility(View.VISIBLE);
                tvState.setText(item.getState());
            }
        }
    }
}
