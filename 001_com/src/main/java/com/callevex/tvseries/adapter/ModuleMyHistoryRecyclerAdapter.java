/*
 * Shows watch-history entries as cover cards in a RecyclerView. setItems keeps the caller's list
 * and redraws, and clear empties that same list in place. bind marks the final row on the item's
 * SimpleZoomView, loads each cover with Glide, and fills the title and source text. An entry named
 * "查看更多" shows only its cover, with the text block hidden.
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
import com.callevex.tvseries.R;
import com.callevex.tvseries.model.HistoryEntity;
import com.callevex.tvseries.view.SimpleZoomView;

import java.util.List;

/**
 * 观看历史
 */
public class ModuleMyHistoryRecyclerAdapter extends RecyclerView.Adapter<ModuleMyHistoryRecyclerAdapter.MViewHolder> {

    /**
     * Held by reference from setItems, so clear and the caller share one list object.
     */
    private List<HistoryEntity> items;
    private Context context;

    public ModuleMyHistoryRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Empties the list passed to setItems, so the caller's own list loses its entries as well.
     * With no list set, it only requests a redraw.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        // The cast is needed because getItem returns Object. A null element skips bind and leaves
        // the holder as it was.
        HistoryEntity item = (HistoryEntity) getItem(position);
        if (item != null) {
            holder.bind(position, item);
        }
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_myhistroy_item, parent, false));
    }

    /**
     * 设置显示数据
     */
    public void setItems(List<HistoryEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class MViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivGridCover)
        ImageView ivGridCover;
        @BindView(R.id.tv_source_name)
        TextView tvSourceName;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.layout_content)
        LinearLayout layoutContent;

        SimpleZoomView zoomView;

        public MViewHolder(View itemView) {
            super(itemView);
            // Needs the root of layout_myhistroy_item to be a SimpleZoomView, or the cast throws.
            zoomView = (SimpleZoomView) itemView;
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position, HistoryEntity item) {
            // With 3 entries only position 2 is marked. The other positions clear any mark a
            // recycled holder still carries.
            if (position == getItemCount() - 1) {
                zoomView.markAsLastItem();
            } else {
                zoomView.clearLastItemMark();
            }
            // The cover always loads from the plain image string here, with no extra request
            // headers.
            Glide.with(context).load(item.getImage())
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_no_movecover)
                    .into(ivGridCover);
            // “查看更多”入口项
            if ("查看更多".equals(item.getName())) {
                // The whole text block is hidden, so the title and source views are not rewritten
                // for this entry.
                zoomView.setTag("more");
                layoutContent.setVisibility(View.GONE);
            } else {
                // Resetting the tag and showing layoutContent again undoes the "more" state when a
                // recycled holder gets a normal entry.
                zoomView.setTag("");
                layoutContent.setVisibility(View.VISIBLE);
                tvTitle.setText(item.getName());

                // An empty or null source name hides the line, so the label prefix never appears
                // without a name.
                if (!TextUtils.isEmpty(item.getSourceName())) {
                    tvSourceName.setVisibility(View.VISIBLE);
                    tvSourceName.setText("视频来源：" + item.getSourceName());
                } else {
                    tvSourceName.setVisibility(View.GONE);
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
