/*
 * Lists video sources as text tabs in a RecyclerView, with one of two row layouts chosen when the
 * adapter is constructed. setItems keeps the list and redraws, bind writes each source's name into
 * tvFilter, and getData hands the list back to callers.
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
import com.callevex.tvseries.model.SourceDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索 视频来源适配器
 */
public class SearchSourceRecyclerAdapter extends RecyclerView.Adapter<SearchSourceRecyclerAdapter.MViewHolder> {

    private List<SourceDefine> items;
    private Context context;
    /**
     * Fixed for the adapter's lifetime. getItemViewType is not overridden, so every holder is
     * inflated from the layout this flag selects.
     */
    private boolean isSourceTab;

    public SearchSourceRecyclerAdapter(Context context, boolean isSourceTab) {
        this.context = context;
        this.isSourceTab = isSourceTab;
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        SourceDefine itemEntity = getItem(position);
        if (itemEntity != null) {
            holder.bind(position, itemEntity);
        }
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // true inflates layout_filter_source_tabitem and false inflates
        // layout_filter_movie_tabitem. Both layouts must contain tv_filter for the holder's
        // binding to succeed.
        if (isSourceTab) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_filter_source_tabitem, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.layout_filter_movie_tabitem, parent, false);
        }
        return new MViewHolder(view);
    }

    /**
     * 设置数据
     */
    public void setItems(List<SourceDefine> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<SourceDefine> getData() {
        // With no list set, it returns a new empty ArrayList that is not stored, so adding to it
        // does not change the adapter. Otherwise it returns the stored list itself, and changes to
        // that list show only after a redraw is requested.
        return items == null ? new ArrayList<SourceDefine>() : items;
    }

    class MViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_filter)
        TextView tvFilter;
        View rootView;

        public MViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position, SourceDefine item) {
            tvFilter.setText(item.getName());
        }

    }

    public SourceDefine getItem(int position) {
        // Returns null only when no list is set. An out-of-range position throws from List.get.
        return items == null ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

}
