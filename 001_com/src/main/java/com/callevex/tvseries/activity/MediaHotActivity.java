/*
 * Shows a paged grid of hot media items and opens the details screen for a clicked item. initViews
 * sets up the grid, its spacing and its listeners, then loads page 1. Each load-more raises page
 * and calls loadHotItems. Its callback replaces the adapter data on page 1 and appends on later
 * pages. page is the state shared by the listener and the callback, and a failed request after
 * page 1 rolls it back.
 */
package com.callevex.tvseries.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lib.net.JsonCallback;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.callevex.tvseries.R;
import com.callevex.tvseries.adapter.MediaSeriesMAdapter;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.model.MediaItemEntity;

import java.util.List;

/**
 * 热播列表: the hot items of every media type, six per row, a page at a time. Opened from the
 * "HOT_MORE" item with the extra "title".
 */
public class MediaHotActivity extends CommonActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.hotRecyclerView)
    TvRecyclerView hotRecyclerView;
    @BindView(R.id.tvHotEmpty)
    TextView tvHotEmpty;
    MediaSeriesMAdapter seriesAdapter;

    /**
     * 1-based number of the page last asked for. Page 1 means a fresh list.
     */
    int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mediahot;
    }

    @Override
    protected void initViews() {
        super.initViews();
        String title = getIntent().getStringExtra("title");
        tvTitle.setText(TextUtils.isEmpty(title) ? "热播" : title);

        // The 6 given to the adapter and the grid's span count are the same value; change both
        // together.
        seriesAdapter = new MediaSeriesMAdapter(activity, 6);
        hotRecyclerView.setLayoutManager(new GridLayoutManager(activity, 6));
        hotRecyclerView.setAdapter(seriesAdapter);
        // Dimensions are read in pixels and truncated to int. The same offset is used at both
        // edges when a selected item is scrolled into view.
        int w = (int) getResources().getDimension(R.dimen.w_100);
        hotRecyclerView.setSelectedItemOffset(w, w);
        int span = (int) getResources().getDimension(R.dimen.w_35);
        hotRecyclerView.setSpacingWithMargins(span, span);
        hotRecyclerView.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                MediaItemEntity item = seriesAdapter.getItem(position);
                // An item with no url cannot open details, so its click is ignored.
                if (TextUtils.isEmpty(item.getUrl())) {
                    return;
                }
                startActivity(new Intent(activity, MediaDetailsActivity.class)
                        .putExtra("name", item.getName())
                        .putExtra("image", item.getImage())
                        .putExtra("source", item.getSource())
                        .putExtra("path", item.getUrl()));
            }
        });
        hotRecyclerView.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request so loadHotItems asks for the next page; onError lowers
                // it again if the request fails.
                page++;
                loadHotItems();
            }
        });
        loadHotItems();
    }

    /**
     * 热播项目，mediaType 为空即全部类型
     */
    private void loadHotItems() {
        showLoading("加载中");
        ServerApi.getHotItems("", page, new JsonCallback<MediaItemEntity>(activity, MediaItemEntity.class) {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                hideProgress();
                // The screen may have been destroyed while the request ran. Its views are then
                // unbound and must not be touched.
                if (!isActive) return;
                // The failed page is asked for again on the next load-more.
                if (page > 1) page--;
                // Without this call the grid would stay in its loading state and not ask for
                // another page.
                hotRecyclerView.finishLoadMore();
            }

            @Override
            public void onSuccessList(List<MediaItemEntity> list, boolean more) {
                hideProgress();
                if (!isActive) return;
                hotRecyclerView.finishLoadMore();
                // more comes from the reply and tells the grid whether to keep calling onLoadMore
                // at the end of the list.
                hotRecyclerView.setHasMoreData(more);
                // Example: page 1 with 0 items shows the empty text and leaves the adapter as it
                // was; page 3 with 0 items changes nothing on screen.
                if (page == 1) {
                    boolean empty = list == null || list.size() == 0;
                    tvHotEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
                    if (empty) return;
                    seriesAdapter.setData(list);
                    // Puts the selection back on the first item of the fresh list.
                    hotRecyclerView.setSelection(0);
                } else if (list != null && list.size() > 0) {
                    seriesAdapter.addData(list);
                }
            }
        });
    }
}
