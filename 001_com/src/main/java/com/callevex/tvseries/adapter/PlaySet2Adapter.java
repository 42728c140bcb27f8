/*
 * Shows the option texts of one playback setting in the settings dialog and marks the chosen
 * option with a line. setItems keeps the list by reference and redraws every row; setSelectedIndex
 * moves the mark and rebinds only the affected rows, and each bind shows the line just on the row
 * at selectedIndex.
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
import com.callevex.tvseries.model.DialogFunEntity;

import java.util.List;

/**
 * 播放设置 选项列表; line marks the selected option (-1: none).
 */
public class PlaySet2Adapter extends RecyclerView.Adapter<PlaySet2Adapter.MViewHolder> {

    private List<DialogFunEntity.ListEntity> items;
    private Context context;
    /**
     * Package-visible, so code in this package can change it without a rebind; setSelectedIndex
     * also refreshes the rows.
     */
    int selectedIndex = -1;

    public PlaySet2Adapter(Context context) {
        this.context = context;
    }

    public void setItems(List<DialogFunEntity.ListEntity> items) {
        // A new option list does not reset selectedIndex, so the old index marks whichever option
        // now sits at that position.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        // Example: moving from 0 to 3 rebinds rows 0 and 3 only; passing -1 clears the mark and
        // rebinds just the old row.
        int old = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        if (old >= 0) notifyItemChanged(old);
        if (selectedIndex >= 0) notifyItemChanged(selectedIndex);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        DialogFunEntity.ListEntity item = getItem(position);
        if (item != null) {
            holder.tvFilter.setText(item.getText());
        }
        // INVISIBLE keeps the line's space, so the text stays in place when the mark moves.
        holder.line.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_playset_item, parent, false));
    }

    class MViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_filter)
        TextView tvFilter;
        @BindView(R.id.line)
        View line;

        public MViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    public DialogFunEntity.ListEntity getItem(int position) {
        // Returns null when no list is set; a position past the end throws
        // IndexOutOfBoundsException.
        return items == null ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

}
