/*
 * Lists player engine names as text rows. setItems keeps the caller's string list by reference and
 * redraws every row; binding fetches each name through getItem and writes it into tv_play.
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
 * 播放内核
 */
public class PlayNeiheRecyclerAdapter extends RecyclerView.Adapter<PlayNeiheRecyclerAdapter.MViewHolder> {

    /**
     * Kept by reference; a change to it shows only after setItems or another notify call.
     */
    private List<String> items;
    private Context context;

    public PlayNeiheRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        // getItem gives null only for a null list, which never reaches here because getItemCount
        // then reports 0.
        holder.tvPlay.setText(getItem(position));
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's text colour follows the row's focus, so no listener is needed here.
        return new MViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_filterplay_neihe, parent, false));
    }

    class MViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_play)
        TextView tvPlay;

        public MViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Positions past the end throw IndexOutOfBoundsException from List.get.
     */
    public String getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

}
