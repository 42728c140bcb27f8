/*
 * Shows the user's collected media as cover cards in a RecyclerView. setItems stores the list and
 * redraws. Each row is inflated from one layout whose root is cast to SimpleZoomView. bind marks
 * the last row on that view, loads the cover with Glide, and fills the title, state and actor
 * text. The item view's tag carries state from bind to the focus listener: an entry named "查看更多"
 * is tagged "more", and the listener then ignores focus. Other entries show the full content block
 * when focused and only the short title when not.
 */
package com.callevex.tvseries.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.callevex.tvseries.R;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.view.SimpleZoomView;

import java.util.List;

/**
 * 我的收藏列表适配器
 */
public class ModuleMyCollectRecyclerAdapter extends RecyclerView.Adapter<ModuleMyCollectRecyclerAdapter.MViewHolder> {

    /**
     * Null until setItems is called, which makes getItemCount report zero.
     */
    private List<MediaItemEntity> items;
    private Context context;

    public ModuleMyCollectRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        // getItem returns Object, hence the cast. A null element skips bind and leaves the
        // holder's previous content in place.
        MediaItemEntity item = (MediaItemEntity) getItem(position);
        if (item != null) {
            holder.bind(position, item);
        }
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_mycollect_item, parent, false));
    }

    /**
     * 设置显示数据
     */
    public void setItems(List<MediaItemEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class MViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivGridCover)
        ImageView ivGridCover;
        @BindView(R.id.tv_score)
        TextView tvScore;
        @BindView(R.id.tv_state)
        TextView tvState;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_title_coll_unfouce)
        TextView tvTitleUnfouce;
        @BindView(R.id.tv_actor)
        TextView tvActor;
        @BindView(R.id.layout_content)
        LinearLayout layoutContent;

        /**
         * The same object as itemView, typed as SimpleZoomView so the last-item mark and the focus
         * listener can use it.
         */
        SimpleZoomView zoomView;

        public MViewHolder(View itemView) {
            super(itemView);
            // The cast throws ClassCastException unless the root of layout_mycollect_item is a
            // SimpleZoomView.
            zoomView = (SimpleZoomView) itemView;
            ButterKnife.bind(this, itemView);
            // The listener is attached once per holder, not in bind, so it survives recycling and
            // reads per-item state only through the tag.
            zoomView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The tag is read on each focus change rather than captured, so it reflects
                    // whatever bind last set on a recycled holder.
                    String tag = (String) v.getTag();
                    if ("more".equals(tag)) {
                        return;
                    }
                    // Focus shows the content block and hides the short title; losing focus
                    // reverses both.
                    if (hasFocus) {
                        layoutContent.setVisibility(View.VISIBLE);
                        tvTitleUnfouce.setVisibility(View.GONE);
                    } else {
                        layoutContent.setVisibility(View.GONE);
                        tvTitleUnfouce.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        public void bind(int position, MediaItemEntity item) {
            // For a list of 5 items only position 4 is marked. Every other position clears the
            // mark, because a recycled holder may still carry it from an earlier last position.
            if (position == getItemCount() - 1) {
                zoomView.markAsLastItem();
            } else {
                zoomView.clearLastItemMark();
            }
            // When a referer is present, the image address is wrapped in a GlideUrl so Glide sends
            // the referer as a Referer HTTP header. An empty or null referer falls through to
            // loading the plain image string.
            if (!TextUtils.isEmpty(item.getReferer())) {
                GlideUrl url = new GlideUrl(item.getImage(),
                        new LazyHeaders.Builder()
                                .addHeader("Referer", item.getReferer())//给referer添加header
                                .build());
                // The placeholder shows while the image loads, and ic_no_movecover replaces it if
                // the load fails.
                Glide.with(context).load(url).placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_no_movecover).into(ivGridCover);
            } else {
                Glide.with(context).load(item.getImage()).placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_no_movecover)
                        .into(ivGridCover);
            }

            // “查看更多”入口项
            if ("查看更多".equals(item.getName())) {
                // The score and short title become INVISIBLE rather than GONE, so they keep their
                // space in the card layout.
                zoomView.setTag("more");
                tvScore.setVisibility(View.INVISIBLE);
                tvTitleUnfouce.setVisibility(View.INVISIBLE);
            } else {
                // The tag is reset so a recycled holder that showed "查看更多" reacts to focus again,
                // and the score and, unless focused, the short title show again.
                zoomView.setTag("");
                tvScore.setVisibility(View.VISIBLE);
                tvTitleUnfouce.setVisibility(zoomView.hasFocus() ? View.GONE : View.VISIBLE);
                tvTitle.setText(item.getName());
                tvState.setText(item.getState());
                tvTitleUnfouce.setText(item.getName());
                // The actor line shows only when the item has actor text.
                if (!TextUtils.isEmpty(item.getActor())) {
                    // Visibility is set in both branches, because a recycled holder may carry the
                    // opposite state from its previous item.
                    tvActor.setVisibility(View.VISIBLE);
                    tvActor.setText(item.getActor());
                } else {
                    tvActor.setVisibility(View.GONE);
                }
            }
        }

    }

    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

}
