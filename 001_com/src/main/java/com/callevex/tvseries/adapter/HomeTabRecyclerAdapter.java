/*
 * Shows the home page's tab titles and keeps one tab marked as selected. setData keeps the given
 * string list by reference and redraws every tab; binding writes each title into tvTab. Each
 * holder puts a focus listener on its row that, when the row gains focus, walks the rows held by
 * the same parent and sets selected on the focused one and clears it on the rest.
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
 * 首页标签栏适配器
 */
public class HomeTabRecyclerAdapter extends RecyclerView.Adapter<HomeTabRecyclerAdapter.MViewHolder> {

    private List<String> data;
    private Context context;

    public HomeTabRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置标签标题
     */
    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_home_tab_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        // Reached only with a non-null list, because getItemCount reports 0 when data is null.
        holder.tvTab.setText(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    class MViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvTab)
        TextView tvTab;

        public MViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Set once per holder, so a recycled row keeps the same listener whatever title it is
            // bound to later.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The last focused tab stays selected, so the current tab still shows while
                    // focus is in the page.
                    if (!hasFocus || !(v.getParent() instanceof ViewGroup)) {
                        return;
                    }
                    ViewGroup parent = (ViewGroup) v.getParent();
                    // Example: with three tabs shown and the second focused, the rows become
                    // unselected, selected, unselected; only rows attached to the parent at this
                    // moment are visited.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        parent.getChildAt(i).setSelected(parent.getChildAt(i) == v);
                    }
                }
            });
        }
    }
}
