/*
 * Supplies one full-width row to a vlayout page that shows a section title. The title is given to
 * the constructor and has no setter, there is always exactly one row, and binding writes the title
 * into the layout's tv_title view.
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

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.callevex.tvseries.R;

/**
 * 首页栏目标题（一整行，不获取焦点）
 */
public class MediaSeriesTitleAdapter extends DelegateAdapter.Adapter<MediaSeriesTitleAdapter.MViewHolder> {

    private Context context;
    /**
     * Fixed for the adapter's life; a different title needs a new adapter.
     */
    private String title;

    public MediaSeriesTitleAdapter(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    /**
     * A plain helper: the title takes a whole row.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LayoutHelper() {
        };
    }

    @Override
    public int getItemCount() {
        // Always one row, even for a null or empty title.
        return 1;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_media_series_title, parent, false));
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        // A null title leaves the text view empty, since TextView shows null as an empty string.
        holder.tvTitle.setText(title);
    }

    class MViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tvTitle;

        public MViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
