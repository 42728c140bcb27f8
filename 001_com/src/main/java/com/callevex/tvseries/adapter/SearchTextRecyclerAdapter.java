/*
 * Shows a list of strings as text items in a RecyclerView. setItems swaps in a new list and
 * redraws every row. getItem and getItemCount treat a null list as empty, and the type given at
 * construction picks one item layout for all rows.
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
 * 搜索页文字适配器（热搜词、字母数字键盘）
 */
public class SearchTextRecyclerAdapter extends RecyclerView.Adapter<SearchTextRecyclerAdapter.MViewHolder> {

    /**
     * 2: hot words, chips as wide as their text; 3: keys of the letter and digit keyboard, as wide
     * as their grid cell.
     */
    private int type;
    /**
     * Held by reference, not copied, and null until setItems is called; while it is null the list
     * shows no rows.
     */
    private List<String> items;
    private Context context;

    public SearchTextRecyclerAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * 设置数据
     */
    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public String getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 3 gets the keyboard-key layout; 2 and any other value get the chip layout, and
        // both layouts must contain tv_filter.
        int layout = type == 3 ? R.layout.layout_search_letter_item : R.layout.layout_filter_tm_tabitem;
        return new MViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        // getItem uses the same null check as getItemCount, so a position is only bound after
        // setItems has supplied a list.
        holder.tvFilter.setText(getItem(position));
    }

    class MViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_filter)
        TextView tvFilter;

        public MViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
