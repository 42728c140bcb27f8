/*
 * Lists playback routes as text rows in a RecyclerView. setItems keeps the list and redraws, and
 * onBindViewHolder writes each route's text into tvPlay. A focus listener, set once per holder,
 * switches that text to white when the row gains focus and to text_black when it loses focus.
 * getItem is typed, so binding needs no cast.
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
import com.callevex.tvseries.model.MediaDetailEntity;

import java.util.List;

/**
 * 播放线路
 */
public class PlayWayRecyclerAdapterV2 extends RecyclerView.Adapter<PlayWayRecyclerAdapterV2.MViewHolder> {

    /**
     * Null until setItems is called. getItemCount then reports zero, and getItem returns null.
     */
    private List<MediaDetailEntity.PlayListEntity> items;
    private Context context;

    public PlayWayRecyclerAdapterV2(Context context) {
        this.context = context;
    }

    public void setItems(List<MediaDetailEntity.PlayListEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        MediaDetailEntity.PlayListEntity item = getItem(position);
        if (item != null) {
            holder.bind(position, item);
        }
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whose tv_play view the holder's binding requires.
        return new MViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_filterplay_neihe, parent, false));
    }

    class MViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_play)
        TextView tvPlay;
        View rootView;

        public MViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            ButterKnife.bind(this, itemView);
            // The listener is attached in the constructor, not in bind, so it stays with the
            // holder through recycling. bind changes only the text and leaves the current colour
            // untouched.
            this.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // The colour resources are resolved through the adapter's stored context,
                        // which the listener reaches via outerAdapter.
                        tvPlay.setTextColor(outerAdapter().context.getResources().getColor(R.color.white));
                    } else {
                        tvPlay.setTextColor(outerAdapter().context.getResources().getColor(R.color.text_black));
                    }
                }
            });
        }

        public void bind(int position, MediaDetailEntity.PlayListEntity item) {
            tvPlay.setText(item.getText());
        }

        /**
         * Returns the enclosing adapter instance, giving the focus listener access to the
         * adapter's context field.
         */
        final PlayWayRecyclerAdapterV2 outerAdapter() {
            return PlayWayRecyclerAdapterV2.this;
        }

    }

    /**
     * Returns null only when no list is set. A position outside the list throws from List.get.
     */
    public MediaDetailEntity.PlayListEntity getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

}
