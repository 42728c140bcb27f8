/*
 * Keeps a list of labels and one selected index. Each holder draws its markers from its own focus
 * and from whether its position equals selectedIndex. setFilterList replaces both and redraws
 * every row. setSelectedIndex redraws only the old and the new row, and a focus change redraws
 * only that one holder.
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

import java.util.List;

/**
 * Adapter for the episode-group tabs of the details page ("第1-20集", ...). The focused tab shows
 * the focus marker; the selected tab shows the select marker while it is not focused.
 */
public class DetailsFilterRecyclerAdapter extends RecyclerView.Adapter<DetailsFilterRecyclerAdapter.MViewHolder> {
    private Context context;
    private List<String> filterList;
    /**
     * Not checked against the list size. A tab shows the select marker only when its position
     * equals this value.
     */
    int selectedIndex = 0;

    public DetailsFilterRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows the labels with selectedIndex selected. The list is kept by reference.
     */
    public void setFilterList(List<String> filterList, int selectedIndex) {
        this.filterList = filterList;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void clear() {
        this.filterList = null;
        // Reset to 0, so getSelectedIndex returns 0 after a clear.
        this.selectedIndex = 0;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Moves the select marker: the old and the new tab are rebound.
     */
    public void setSelectedIndex(int selectedIndex) {
        int old = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        // Rows outside the list are skipped, and an unchanged index is redrawn only once. Example:
        // with 3 tabs, moving from 5 to 1 redraws row 1 only; moving from 2 to 2 redraws row 2
        // once.
        if (old != selectedIndex && old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
        if (selectedIndex >= 0 && selectedIndex < getItemCount()) {
            notifyItemChanged(selectedIndex);
        }
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        holder.bind(position, getItem(position));
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MViewHolder(LayoutInflater.from(this.context).inflate(R.layout.layout_filter_way_tabitem, parent, false));
    }

    public String getItem(int position) {
        // A position past the end of the list throws. The adapter calls this only for positions
        // below getItemCount.
        return this.filterList == null ? null : this.filterList.get(position);
    }

    @Override
    public int getItemCount() {
        return this.filterList == null ? 0 : this.filterList.size();
    }

    class MViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.dir_fouce)
        View dirFouce;
        @BindView(R.id.dir_select)
        View dirSelect;
        @BindView(R.id.tv_filter)
        TextView tvFilter;
        /**
         * Adapter position at the last bind; showMarkers compares it with the current
         * selectedIndex.
         */
        int position;

        public MViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    showMarkers(hasFocus);
                }
            });
        }

        public void bind(int position, String label) {
            this.position = position;
            this.tvFilter.setText(label);
            // Uses the view's current focus, so rebinding the focused tab keeps its focus marker.
            showMarkers(this.itemView.hasFocus());
        }

        void showMarkers(boolean focused) {
            // At most one marker is visible. Example: with selectedIndex 2, tab 2 shows dirSelect
            // while it is unfocused and only dirFouce while it is focused.
            boolean selected = this.position == DetailsFilterRecyclerAdapter.this.selectedIndex;
            this.dirFouce.setVisibility(focused ? View.VISIBLE : View.INVISIBLE);
            this.dirSelect.setVisibility(!focused && selected ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
