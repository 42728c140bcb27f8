/*
 * Shows play list entries as tabs, each with a label, a focus marker and a select marker. bind
 * sets the select marker from selectedIndex and records the selected item's view in selectedView.
 * The focus listener in each holder then uses selectedView to decide which marker an item shows
 * when focus leaves it. setSelectedIndex clears the markers on the remembered view and rebinds the
 * new position, so both fields move together.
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
import com.callevex.tvseries.common.Thresholds;
import com.callevex.tvseries.model.MediaDetailEntity;

import java.util.List;

public class FilterWayRecyclerAdapter extends RecyclerView.Adapter<FilterWayRecyclerAdapter.MViewHolder> {
    private Context context;
    private List<MediaDetailEntity.PlayListEntity> playListEntries;
    /**
     * Starts at 0, so the first entry shows as selected before any call to setSelectedIndex.
     */
    int selectedIndex = 0;
    /**
     * Root view of the item last bound at selectedIndex. The focus listener compares against it.
     */
    View selectedView = null;

    class MViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.dir_fouce)
        View dirFouce;
        @BindView(R.id.dir_select)
        View dirSelect;
        @BindView(R.id.tv_filter)
        TextView tvFilter;
        View rootView;

        public MViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            ButterKnife.bind(this, itemView);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // A focused item shows only the focus marker, even when it is the selected
                    // one.
                    if (hasFocus) {
                        MViewHolder.this.dirFouce.setVisibility(View.VISIBLE);
                        MViewHolder.this.dirSelect.setVisibility(View.INVISIBLE);
                        return;
                    }
                    // On losing focus both markers are hidden, and the select marker comes back
                    // only on the view remembered as selected.
                    MViewHolder.this.dirFouce.setVisibility(View.INVISIBLE);
                    MViewHolder.this.dirSelect.setVisibility(View.INVISIBLE);
                    if (v == FilterWayRecyclerAdapter.this.selectedView) {
                        MViewHolder.this.dirSelect.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        public void bind(int position, MediaDetailEntity.PlayListEntity entity) {
            // Ids are smallThreshold plus the position, so tab 4 gets smallThreshold + 4.
            this.rootView.setId(Thresholds.smallThreshold + position);
            // The selected item shows the select marker; any other position hides it, so a
            // recycled holder keeps no marker from earlier.
            if (FilterWayRecyclerAdapter.this.selectedIndex == position) {
                FilterWayRecyclerAdapter.this.selectedView = this.rootView;
                this.dirSelect.setVisibility(View.VISIBLE);
                this.dirFouce.setVisibility(View.INVISIBLE);
            } else {
                this.dirSelect.setVisibility(View.INVISIBLE);
            }
            this.tvFilter.setText(entity.getText());
        }
    }

    public FilterWayRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if (this.selectedView != null) {
            // The old selection is not notified, so its markers are hidden directly on its
            // remembered view before the new index is rebound.
            this.selectedView.findViewById(R.id.dir_fouce).setVisibility(View.INVISIBLE);
            this.selectedView.findViewById(R.id.dir_select).setVisibility(View.INVISIBLE);
        }
        notifyItemChanged(selectedIndex);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        MediaDetailEntity.PlayListEntity entity = getItem(position);
        if (entity != null) {
            holder.bind(position, entity);
        }
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MViewHolder(LayoutInflater.from(this.context).inflate(R.layout.layout_filter_way_tabitem, parent, false));
    }

    public void setPlayListEntries(List<MediaDetailEntity.PlayListEntity> playListEntries) {
        // Null is accepted and reads as an empty list. The selection index is kept as it was.
        this.playListEntries = playListEntries;
        notifyDataSetChanged();
    }

    public MediaDetailEntity.PlayListEntity getItem(int position) {
        return this.playListEntries == null ? null : this.playListEntries.get(position);
    }

    @Override
    public int getItemCount() {
        return this.playListEntries == null ? 0 : this.playListEntries.size();
    }
}
