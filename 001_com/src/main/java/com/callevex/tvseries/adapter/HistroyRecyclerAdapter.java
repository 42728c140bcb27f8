/*
 * Shows watch history entries as zoomable cover tiles, each with a title, an optional source label
 * and a delete overlay. The list comes in through setHistories and is held by reference, so
 * clearHistories and removeAt change the caller's list too. Every bind reads a single deleteMode
 * flag, and toggleDeleteMode refreshes all items so the overlay shows or hides everywhere at once.
 */
package com.callevex.tvseries.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.callevex.tvseries.R;
import com.callevex.tvseries.model.HistoryEntity;
import com.callevex.tvseries.util.ImageUrlBuilder;
import com.callevex.tvseries.view.SimpleZoomView;

import java.util.List;

public class HistroyRecyclerAdapter extends RecyclerView.Adapter<HistroyRecyclerAdapter.MViewHolder> {
    private List<HistoryEntity> histories;
    private Context context;
    /**
     * When true, every bound item shows its delete overlay.
     */
    private boolean deleteMode = false;

    public HistroyRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void toggleDeleteMode() {
        // All items are rebound, because each one reads the flag only in bind.
        this.deleteMode = !this.deleteMode;
        notifyDataSetChanged();
    }

    public void clearHistories() {
        // Without a list there is nothing to clear and no refresh is sent.
        if (this.histories != null) {
            this.histories.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Throws if no list has been set or the index is out of range. The later items are rebound
     * too, so their row-end zoom follows their new positions.
     */
    public void removeAt(int index) {
        this.histories.remove(index);
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, getItemCount() - index);
    }

    public boolean isDeleteMode() {
        return this.deleteMode;
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        HistoryEntity historyEntity = (HistoryEntity) getItem(position);
        if (historyEntity != null) {
            holder.bind(position, historyEntity);
        }
    }

    /**
     * Typed as Object, so onBindViewHolder casts the result back. It is null only when no list is
     * set.
     */
    public Object getItem(int position) {
        return this.histories == null ? null : this.histories.get(position);
    }

    @Override
    public int getItemCount() {
        return this.histories == null ? 0 : this.histories.size();
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MViewHolder(LayoutInflater.from(this.context).inflate(R.layout.layout_history_item, parent, false));
    }

    public void setHistories(List<HistoryEntity> histories) {
        // Null is accepted and shows no items.
        this.histories = histories;
        notifyDataSetChanged();
    }

    class MViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_content)
        LinearLayout contentLayout;
        @BindView(R.id.ivGridCover)
        ImageView ivGridCover;
        @BindView(R.id.rlDelete)
        RelativeLayout rlDelete;
        @BindView(R.id.tv_source_name)
        TextView tvSourceName;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        SimpleZoomView zoomView;

        public MViewHolder(View itemView) {
            super(itemView);
            // The item layout's root must be a SimpleZoomView, as the cast requires.
            this.zoomView = (SimpleZoomView) itemView;
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position, HistoryEntity entity) {
            // every sixth item gets the row-end zoom, all others the default one
            if (position == 0 || (position + 1) % 6 != 0) {
                this.zoomView.applyDefaultZoom();
            } else {
                this.zoomView.applyRowEndZoom();
            }
            // Glide shows the placeholder while the cover loads and the no-cover drawable if the
            // load fails.
            Glide.with(HistroyRecyclerAdapter.this.context).load(ImageUrlBuilder.buildGlideModel(entity.getImage())).placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_no_movecover).into(this.ivGridCover);
            this.tvTitle.setText(entity.getName());
            // A null or empty source name hides the label instead of showing only the prefix.
            if (TextUtils.isEmpty(entity.getSourceName())) {
                this.tvSourceName.setVisibility(View.GONE);
            } else {
                this.tvSourceName.setVisibility(View.VISIBLE);
                this.tvSourceName.setText("视频来源：" + entity.getSourceName());
            }
            // Set on every bind, so a recycled holder drops the overlay once delete mode is off.
            if (HistroyRecyclerAdapter.this.deleteMode) {
                this.rlDelete.setVisibility(View.VISIBLE);
            } else {
                this.rlDelete.setVisibility(View.GONE);
            }
        }
    }
}
