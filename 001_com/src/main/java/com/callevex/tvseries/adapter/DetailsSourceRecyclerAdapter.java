/*
 * Lists search sources, one per item, and shows a check mark on the selected one. Sources arrive
 * one at a time through addSource, which skips any whose getSource value equals one already listed
 * and then tells the RecyclerView what changed. The selection is held in selectedIndex.
 * selectedView remembers the view last bound at that index, so setSelectedIndex can hide its check
 * mark directly before the new position is rebound.
 */
package com.callevex.tvseries.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callevex.tvseries.R;
import com.callevex.tvseries.common.Thresholds;
import com.callevex.tvseries.model.SourceSearchEntity;
import com.callevex.tvseries.view.SimpleZoomView;

import java.util.ArrayList;
import java.util.List;

public class DetailsSourceRecyclerAdapter extends RecyclerView.Adapter<DetailsSourceRecyclerAdapter.MViewHolder> {
    private Context context;
    /**
     * -1 means no source is selected, so no bind shows a check mark.
     */
    int selectedIndex = -1;
    /**
     * Set only by bind when it binds the selected position; nothing in this class clears it.
     */
    View selectedView = null;
    private List<SourceSearchEntity> sources;

    public DetailsSourceRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void addSource(SourceSearchEntity entity, boolean selected) {
        int curIndex;
        // A selected flag moves the selection to index 0 before the duplicate check, so it takes
        // effect even when the entity is not added.
        if (selected) {
            this.selectedIndex = 0;
        }
        if (this.sources == null) {
            this.sources = new ArrayList<>();
        }
        int oldSize = this.sources.size();
        // Sources are compared by their getSource value with equals. A match returns without
        // adding or notifying.
        for (SourceSearchEntity item : this.sources) {
            if (entity.getSource().equals(item.getSource())) {
                return;
            }
        }
        this.sources.add(entity);
        // Refreshes the item that was last before the add and reports the new one. For example,
        // with 2 items before, index 1 is refreshed and index 2 inserted. The first add refreshes
        // everything instead.
        int oldIndex = oldSize - 1;
        if (oldIndex >= 0) {
            curIndex = oldIndex;
        } else {
            curIndex = 0;
        }
        if (oldSize == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(curIndex);
            notifyItemInserted(oldSize);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // The old position is not notified, so its check mark is hidden here on the remembered
        // view. Any exception from that lookup is swallowed.
        if (this.selectedView != null) {
            try {
                this.selectedView.findViewById(R.id.ivCheck).setVisibility(View.INVISIBLE);
            } catch (Exception e) {
            }
        }
        // Rebinding the new index shows its check mark and makes its view the new selectedView.
        notifyItemChanged(selectedIndex);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        SourceSearchEntity entity = getItem(position);
        if (entity != null) {
            holder.bind(position, entity);
        }
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MViewHolder(LayoutInflater.from(this.context).inflate(R.layout.layout_detailssource_item, parent, false));
    }

    public List<SourceSearchEntity> getData() {
        // Returns the adapter's own list, which is null until the first addSource.
        return this.sources;
    }

    public SourceSearchEntity getItem(int position) {
        return this.sources == null ? null : this.sources.get(position);
    }

    @Override
    public int getItemCount() {
        return this.sources == null ? 0 : this.sources.size();
    }

    class MViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivCheck)
        ImageView ivCheck;
        @BindView(R.id.tv_title)
        TextView tv_title;
        SimpleZoomView zoomView;

        public MViewHolder(View itemView) {
            super(itemView);
            this.zoomView = (SimpleZoomView) itemView;
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position, SourceSearchEntity entity) {
            // Ids are mediumThreshold plus the position, so the third source gets mediumThreshold
            // + 2.
            this.zoomView.setId(Thresholds.mediumThreshold + position);
            this.tv_title.setText(entity.getText());
            if (position == DetailsSourceRecyclerAdapter.this.selectedIndex) {
                this.ivCheck.setVisibility(View.VISIBLE);
                DetailsSourceRecyclerAdapter.this.selectedView = this.zoomView;
                return;
            }
            this.ivCheck.setVisibility(View.INVISIBLE);
        }
    }
}
