/*
 * Holds the list of recommended items and binds each one to a poster holder. The holder loads the
 * cover with Glide and shows the name. Before redrawing, setItems gives every non-null item with
 * an empty source the source passed to the constructor. That way an item clicked in this row
 * carries a source.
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

import java.util.List;

/**
 * 猜你喜欢: the poster row of the details page. Items without a source get the page's source, so a
 * click can open their details.
 */
public class DetailsMoreRecyclerAdapter extends RecyclerView.Adapter<DetailsMoreRecyclerAdapter.MViewHolder> {
    private Context context;
    /**
     * Source of the details page; it fills in items that have none.
     */
    private String source;
    private List<MediaItemEntity> items;

    public DetailsMoreRecyclerAdapter(Context context, String source) {
        this.context = context;
        this.source = source;
    }

    public void setItems(List<MediaItemEntity> items) {
        this.items = items;
        if (items != null) {
            for (MediaItemEntity item : items) {
                if (item != null && TextUtils.isEmpty(item.getSource())) {
                    // The caller's item objects are changed in place, since the list is kept by
                    // reference.
                    item.setSource(this.source);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        MediaItemEntity item = getItem(position);
        // A null element is skipped, so its holder keeps whatever it showed last.
        if (item != null) {
            holder.bind(position, item);
        }
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MViewHolder(LayoutInflater.from(this.context).inflate(R.layout.layout_details_more_item, parent, false));
    }

    public MediaItemEntity getItem(int position) {
        return this.items == null ? null : this.items.get(position);
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    class MViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivGridCover)
        ImageView ivGridCover;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        SimpleZoomView zoomView;

        public MViewHolder(View itemView) {
            super(itemView);
            // The root of the item layout must be a SimpleZoomView, or this cast throws.
            this.zoomView = (SimpleZoomView) itemView;
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position, MediaItemEntity item) {
            // The last poster grows from its right edge so it is not cut off.
            if (position == getItemCount() - 1) {
                this.zoomView.markAsLastItem();
            } else {
                // Cleared on every other bind, because a recycled holder that was last may now
                // show a poster in the middle of the row.
                this.zoomView.clearLastItemMark();
            }
            // The placeholder shows while the image loads, and ic_no_movecover shows if the load
            // fails.
            Glide.with(DetailsMoreRecyclerAdapter.this.context).load(ImageUrlBuilder.buildGlideModel(item.getImage()))
                    .placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_no_movecover).into(this.ivGridCover);
            this.tvTitle.setText(item.getName());
        }
    }
}
