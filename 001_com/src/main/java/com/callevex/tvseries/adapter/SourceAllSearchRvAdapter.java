/*
 * Keeps search hits in an append-only list. addItems adds a batch at the end and reports only the
 * inserted range, so rows already on screen keep their views and focus while more sources answer.
 * onBindViewHolder fills each row from getItem, which callers also use to map a clicked position
 * back to its entity.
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
import com.callevex.tvseries.model.SourceSearchEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 全网搜索结果: the hits of all sources, appended batch by batch in the order they arrive, so a
 * position matches the dialog's list of results.
 */
public class SourceAllSearchRvAdapter extends RecyclerView.Adapter<SourceAllSearchRvAdapter.MViewHolder> {

    private List<SourceSearchEntity> items = new ArrayList<>();
    private Context context;

    public SourceAllSearchRvAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends a batch; a null or empty batch changes nothing.
     */
    public void addItems(List<SourceSearchEntity> list) {
        if (list == null || list.isEmpty()) return;
        // The old size must be read before addAll; e.g. with 4 rows shown and a batch of 3, rows 4
        // to 6 are reported as inserted.
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        SourceSearchEntity item = getItem(position);
        // A null element inside a batch is kept in the list, and its row is left as the recycled
        // view had it.
        if (item != null) {
            holder.tvTitle.setText(item.getText());
            holder.tvName.setText(item.getName());
        }
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_source_all_search_item, parent, false));
    }

    class MViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_name)
        TextView tvName;

        public MViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    public SourceSearchEntity getItem(int position) {
        // There is no null fallback: a position outside 0 to getItemCount()-1 throws
        // IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
