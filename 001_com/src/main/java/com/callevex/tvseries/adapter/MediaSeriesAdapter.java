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

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.bumptech.glide.Glide;
import com.callevex.tvseries.R;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.util.ImageUrlBuilder;
import com.callevex.tvseries.view.SimpleZoomView;

import java.util.List;

/**
 * 首页栏目海报（网格）
 */
public class MediaSeriesAdapter extends DelegateAdapter.Adapter<MediaSeriesAdapter.MViewHolder> {

    private Context context;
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
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_media_series_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        holder.bind(position, getItem(position));
    }

    class MViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivGridCover)
        ImageView ivGridCover;
        @BindView(R.id.tv_state)
        TextView tvState;
        @BindView(R.id.tv_title)
        TextView tvTitle;

        SimpleZoomView zoomView;

        public MViewHolder(View itemView) {
            super(itemView);
            zoomView = (SimpleZoomView) itemView;
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position, MediaItemEntity item) {
            // the last poster of a grid row grows from its right edge
            if ((position + 1) % helper.getSpanCount() == 0) {
                zoomView.applyRowEndZoom();
            } else {
                zoomView.applyDefaultZoom();
            }
            Glide.with(context).load(ImageUrlBuilder.buildGlideModel(item.getImage()))
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_no_movecover)
                    .into(ivGridCover);
            tvTitle.setText(item.getName());
            if (TextUtils.isEmpty(item.getState())) {
                tvState.setVisibility(View.GONE);
            } else {
                tvState.setVisibility(View.VISIBLE);
                tvState.setText(item.getState());
            }
        }
    }
}
