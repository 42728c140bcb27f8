/*
 * A single-item section for a vlayout DelegateAdapter that hosts a horizontal TvRecyclerView. The
 * inner list's layout manager, spacing and selection offset are set once, in the holder
 * constructor. Binding the one row attaches the wrapped adapter and the item listener to that list
 * and stores the list. As a result, getRecyclerView returns null until the section has been bound
 * once, and after that it returns the most recently bound list.
 */
package com.callevex.tvseries.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.callevex.tvseries.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

/**
 * 首页横向列表行：一整行里放一个横向 TvRecyclerView，显示 adapter 的数据
 */
public class VLayoutHorizontalAdapter extends DelegateAdapter.Adapter<VLayoutHorizontalAdapter.MViewHolder> {

    private Context context;
    private RecyclerView.Adapter adapter;
    private TvRecyclerView.OnItemListener listener;
    /**
     * The list of the bound row; null until the row is bound.
     */
    private TvRecyclerView recyclerView;

    /**
     * The wrapped adapter and listener are shared with whoever created this section; this class
     * only attaches them.
     */
    public VLayoutHorizontalAdapter(Context context, RecyclerView.Adapter adapter, TvRecyclerView.OnItemListener listener) {
        this.context = context;
        this.adapter = adapter;
        this.listener = listener;
    }

    /**
     * A plain helper: the list takes a whole row.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LayoutHelper() {
        };
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public int getItemCount() {
        // The whole horizontal list is one item of the outer layout, so this is fixed at 1
        // whatever the wrapped adapter holds.
        return 1;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_vlayout_horizontal, parent, false));
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        recyclerView = holder.horizontalRv;
        // setAdapter is skipped when the recycled holder already shows this adapter, so a rebind
        // keeps the inner list's existing views and scroll position.
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
        // The listener is set on every bind, so a recycled holder never keeps a listener it was
        // bound with before.
        recyclerView.setOnItemListener(listener);
    }

    class MViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.horizontalRv)
        TvRecyclerView horizontalRv;

        public MViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            horizontalRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // getDimension returns pixels as a float, and the cast drops the fraction. w_40 spaces
            // the items on one axis only, since the first argument is 0, and w_100 is the offset
            // kept around the selected item at both ends.
            int space = (int) context.getResources().getDimension(R.dimen.w_40);
            horizontalRv.setSpacingWithMargins(0, space);
            int offset = (int) context.getResources().getDimension(R.dimen.w_100);
            horizontalRv.setSelectedItemOffset(offset, offset);
        }
    }
}
