/*
 * Feeds a list of play entries to a RecyclerView as one text item per entry, and marks one
 * position with a last-played badge. The caller passes the list and the badge position together
 * through setPlayEntities. Each bind then reads the current index, so moving the badge takes a new
 * call and a refresh. Every holder is inflated from one item layout and shares one view type.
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

import com.haozhang.lib.SlantedTextView;
import com.callevex.tvseries.R;
import com.callevex.tvseries.common.ItemViewTypes;
import com.callevex.tvseries.common.Thresholds;
import com.callevex.tvseries.model.MediaDetailEntity;

import java.util.List;

public class DetailsPlayRecyclerAdapter extends RecyclerView.Adapter<DetailsPlayRecyclerAdapter.MViewHolder> {
    private Context context;
    /**
     * Position that shows the badge. -1 means none, and it is also the value before any list is
     * set.
     */
    int lastPlayIndex = -1;
    private List<MediaDetailEntity.PlayEntity> playEntities;

    public DetailsPlayRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Empties the list that was passed in, since only the reference is stored, so the caller's
     * list changes too. Without a list nothing happens.
     */
    public void clear() {
        if (this.playEntities != null) {
            this.playEntities.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        MediaDetailEntity.PlayEntity entity = getItem(position);
        if (entity != null) {
            holder.bind(position, entity);
        }
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MViewHolder(LayoutInflater.from(this.context).inflate(R.layout.layout_detailsplay_item, parent, false));
    }

    public void setPlayEntities(List<MediaDetailEntity.PlayEntity> playEntities, int lastPlayIndex) {
        // A null or empty list is ignored, and the earlier list and badge index stay in place.
        if (playEntities != null && playEntities.size() != 0) {
            this.playEntities = playEntities;
            this.lastPlayIndex = lastPlayIndex;
            notifyDataSetChanged();
        }
    }

    public MediaDetailEntity.PlayEntity getItem(int position) {
        // Returns null only when no list is set; any other position goes straight to the list's
        // get.
        return this.playEntities == null ? null : this.playEntities.get(position);
    }

    @Override
    public int getItemCount() {
        return this.playEntities == null ? 0 : this.playEntities.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ItemViewTypes.detailsPlay;
    }

    class MViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.lastPlay)
        SlantedTextView lastPlay;
        @BindView(R.id.tv_play)
        TextView tvPlay;
        View rootView;

        public MViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position, MediaDetailEntity.PlayEntity entity) {
            // Gives each item view an id offset by its position, so position 3 gets largeThreshold
            // + 3 and the items' ids differ.
            this.rootView.setId(Thresholds.largeThreshold + position);
            this.tvPlay.setText(entity.getText());
            // The badge is set on every bind, visible or gone, because recycled holders
            // keep the visibility from their last item.
            if (DetailsPlayRecyclerAdapter.this.lastPlayIndex != -1 && position == DetailsPlayRecyclerAdapter.this.lastPlayIndex) {
                this.lastPlay.setVisibility(View.VISIBLE);
            } else {
                this.lastPlay.setVisibility(View.GONE);
            }
        }
    }
}
