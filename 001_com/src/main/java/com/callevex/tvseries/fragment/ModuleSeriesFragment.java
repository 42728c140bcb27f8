package com.callevex.tvseries.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.lib.net.JsonCallback;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.VLayoutManager;
import com.callevex.tvseries.MainActivity;
import com.callevex.tvseries.R;
import com.callevex.tvseries.activity.MediaDetailsActivity;
import com.callevex.tvseries.activity.MediaHotActivity;
import com.callevex.tvseries.adapter.MediaSeriesAdapter;
import com.callevex.tvseries.adapter.MediaSeriesTitleAdapter;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.model.MediaSeriesEntity;
import com.callevex.tvseries.model.SeriesItemEntity;

import java.util.List;

/**
 * Base of the 电视剧/电影/动漫/综艺 tabs: one vlayout list of titled poster grids, five per row,
 * as on the 精选 tab. The module tabs fill it from a MediaSeriesEntity (moduleCallback), the
 * list tabs page through one media type (loadMediaPage, loadMore).
 */
public abstract class ModuleSeriesFragment extends ModuleBaseFragment {

    /**
     * Set by ModuleSeriesFragment_ViewBinding and cleared to null on unbind, which the callbacks
     * check for.
     */
    @BindView(R.id.seriesVideoRv)
    TvRecyclerView seriesVideoRv;

    DelegateAdapter delegateAdapter;

    /**
     * Raised by each refresh, so replies to an older load are dropped.
     */
    private int loadId;
    /**
     * The last page loadMediaPage added.
     */
    private int page;

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_m_almost;
    }

    @Override
    protected void initView() {
        super.initView();
        // The recycler and delegateAdapter must exist before loadContent, because its replies add
        // sections to them.
        setupRecycler();
        loadContent();
    }

    /**
     * Loads the first content; each reply must end with hideProgress.
     */
    protected abstract void loadContent();

    /**
     * Called at the end of the list while setHasMoreData(true); the module tabs have no more.
     */
    protected void loadMore() {
    }

    private void setupRecycler() {
        // The cast needs the layout's seriesVideoRv to carry a VLayoutManager. With true,
        // sub-adapters of the same class share view types.
        delegateAdapter = new DelegateAdapter((VLayoutManager) seriesVideoRv.getLayoutManager(), true);
        seriesVideoRv.setAdapter(delegateAdapter);

        int col = (int) getResources().getDimension(R.dimen.w_100);
        // Keeps the focused item w_100 from both edges while scrolling.
        seriesVideoRv.setSelectedItemOffset(col, col);
        int ix = (int) getResources().getDimension(R.dimen.w_40);
        int iy = (int) getResources().getDimension(R.dimen.w_35);
        seriesVideoRv.setSpacingWithMargins(ix, iy);

        seriesVideoRv.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // position counts over the whole list. Only poster grids react, so title rows are
                // ignored, and findOffsetPosition turns the position into one inside that grid.
                RecyclerView.Adapter<?> adapter = delegateAdapter.findAdapterByPosition(position).second;
                if (adapter instanceof MediaSeriesAdapter) {
                    int adapterPosition = delegateAdapter.findOffsetPosition(position);
                    openItem(((MediaSeriesAdapter) adapter).getItem(adapterPosition));
                }
            }
        });
        // No more until a list tab says so.
        seriesVideoRv.setHasMoreData(false);
        seriesVideoRv.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    private void openItem(MediaItemEntity item) {
        // A HOT_MORE item opens the hot list, titled with the item's name, instead of the details
        // screen.
        if ("HOT_MORE".equals(item.getFunc())) {
            startActivity(new Intent(activity, MediaHotActivity.class).putExtra("title", item.getName()));
            return;
        }
        // An item with no url opens nothing.
        if (TextUtils.isEmpty(item.getUrl())) return;
        startActivity(new Intent(activity, MediaDetailsActivity.class)
                .putExtra("name", item.getName())
                .putExtra("image", item.getImage())
                .putExtra("source", item.getSource())
                .putExtra("path", item.getUrl()));
    }

    /**
     * A grid section, under its title when one is given.
     */
    private void addSection(String title, List<MediaItemEntity> list) {
        // A null or empty list adds nothing, not even its title.
        if (list == null || list.size() == 0) return;
        if (!TextUtils.isEmpty(title)) {
            delegateAdapter.addAdapter(new MediaSeriesTitleAdapter(activity, title));
        }
        // Five columns. With autoExpand off, a short last row keeps normal item widths instead of
        // stretching to fill the row.
        GridLayoutHelper helper = new GridLayoutHelper(5);
        helper.setAutoExpand(false);
        delegateAdapter.addAdapter(new MediaSeriesAdapter(activity, helper, list));
    }

    /**
     * 模块数据：热播在前，然后是各个分类
     */
    protected JsonCallback<MediaSeriesEntity> moduleCallback() {
        // Captured when the callback is made; a refresh in between raises loadId and the reply is
        // dropped.
        final int id = loadId;
        return new JsonCallback<MediaSeriesEntity>(activity, MediaSeriesEntity.class) {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ((MainActivity) activity).hideProgress();
            }

            @Override
            public void onSuccess(MediaSeriesEntity data) {
                ((MainActivity) activity).hideProgress();
                // hideProgress has already run, so a stale reply still hides the progress shown by
                // the newer load.
                if (id != loadId || data == null) return;
                addSection("热播推荐", data.other);
                // With no series, only the hot section is shown.
                if (data.series == null) return;
                for (SeriesItemEntity se : data.series) {
                    addSection(se.getTitle(), se.getList());
                }
            }
        };
    }

    /**
     * The first page of a media type from the current source, or with next the page after the
     * last one loaded; each page is added as its own grid section (the pages hold whole rows of
     * five).
     */
    protected void loadMediaPage(String type, boolean next) {
        final int id = loadId;
        // page is 0 until a first page succeeds. With page 3, next asks for 4; without next it is
        // always 1.
        final int wanted = next ? page + 1 : 1;
        ServerApi.getMediaListDefault(type, "", "", "", wanted, new JsonCallback<MediaItemEntity>(activity, MediaItemEntity.class) {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ((MainActivity) activity).hideProgress();
                // seriesVideoRv is null once the fragment is unbound.
                if (id != loadId || seriesVideoRv == null) return;
                // The same page is asked for again on the next load-more.
                seriesVideoRv.finishLoadMore();
            }

            @Override
            public void onSuccessList(List<MediaItemEntity> list, boolean more) {
                ((MainActivity) activity).hideProgress();
                if (id != loadId || seriesVideoRv == null) return;
                // page moves only on a current success, so a failed page is asked for again.
                page = wanted;
                seriesVideoRv.finishLoadMore();
                // The reply's flag decides whether reaching the end calls loadMore again.
                seriesVideoRv.setHasMoreData(more);
                addSection(null, list);
            }
        });
    }

    @Override
    public void refreshContent() {
        // Raised first, so replies still under way for the old content are dropped.
        loadId++;
        delegateAdapter.clear();
        // Resets load-more state, so a pending load-more from the old list does not block the new
        // one.
        seriesVideoRv.setHasMoreData(false);
        seriesVideoRv.finishLoadMore();
        loadContent();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may be unbound within the 100 ms.
                if (seriesVideoRv != null) seriesVideoRv.scrollToPosition(0);
            }
        }, 100);
    }
}
