/*
 * Builds a TV home section as one scrolling list of stacked sub-adapters: an optional banner, a
 * row of channels from the history configs, then a title and a five-column grid for each series
 * group. Content loads in a chain. The banner request runs first and, on success or error, adds
 * the channel row and starts the series request, so sections appear in that order. Each callback
 * compares the adapter it captured with the current one and drops its result once refreshContent
 * has replaced it. Selection listeners record the view to focus in the static lastFocusedView,
 * which a TabRightEvent of type 1 focuses again.
 */
package com.callevex.tvseries.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.lib.net.JsonCallback;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.VLayoutManager;
import com.callevex.tvseries.IApplication;
import com.callevex.tvseries.MainActivity;
import com.callevex.tvseries.R;
import com.callevex.tvseries.activity.JuheActivity;
import com.callevex.tvseries.activity.MediaDetailsActivity;
import com.callevex.tvseries.activity.MediaHotActivity;
import com.callevex.tvseries.adapter.JuheRecyclerAdapter2;
import com.callevex.tvseries.adapter.MediaSeriesAdapter;
import com.callevex.tvseries.adapter.MediaSeriesBannerAdapter;
import com.callevex.tvseries.adapter.MediaSeriesTitleAdapter;
import com.callevex.tvseries.adapter.VLayoutHorizontalAdapter;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.event.TabRightEvent;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.model.SeriesItemEntity;
import com.callevex.tvseries.model.VideoConfigEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModuleAlmostFragment extends ModuleBaseFragment{
    /**
     * Static, so it is shared by all instances; onDestroy clears it, so that it holds no view of a
     * gone fragment.
     */
    public static View lastFocusedView = null;

    public static ModuleAlmostFragment newInstance() {
        Bundle args = new Bundle();
        ModuleAlmostFragment fragment = new ModuleAlmostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.seriesVideoRv)
    TvRecyclerView seriesVideoRv;

    DelegateAdapter delegateAdapter;
    MediaSeriesBannerAdapter bannerAdapter;

    /**
     * True once the user has moved to a list item. Until then, the banner selection and the
     * delayed channel default may choose lastFocusedView. refreshContent resets it.
     */
    boolean userSelected = false;

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_m_almost;
    }

    @Override
    protected void initView() {
        super.initView();
        // initView runs only on the first inflation, so this registers once per instance, paired
        // with the unregister in onDestroy. EventBus throws if the same subscriber registers
        // twice.
        EventBus.getDefault().register(this);

        setupRecycler();
        loadContent();
    }

    private void setupRecycler() {
        VLayoutManager layoutManager = (VLayoutManager) seriesVideoRv.getLayoutManager();
        // Each setup makes a new DelegateAdapter. The load callbacks check its identity to tell
        // whether their results are still wanted.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        seriesVideoRv.setAdapter(delegateAdapter);

        // The dimension is truncated to whole pixels. The selected item is kept this far from both
        // edges while scrolling.
        int col = (int) getResources().getDimension(R.dimen.w_100);
        seriesVideoRv.setSelectedItemOffset(col, col);

        int ix = (int) getResources().getDimension(R.dimen.w_40);
        int iy = (int) getResources().getDimension(R.dimen.w_35);
        // ix is the horizontal and iy the vertical spacing between items.
        seriesVideoRv.setSpacingWithMargins(ix, iy);

        seriesVideoRv.setOnItemListener(new TvRecyclerView.OnItemListener() {

            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {

            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // A real user selection takes priority over the banner and channel defaults from
                // then on.
                userSelected = true;
                lastFocusedView = itemView;
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // The listener gets a position over the whole list, and findOffsetPosition turns
                // it into an index within the sub-adapter that owns it. For example, if the
                // banner, channel title, channel row and first series title each take one
                // position, global position 6 is item 2 of the first grid.
                int adapterPosition = delegateAdapter.findOffsetPosition(position);
                RecyclerView.Adapter<?> adapter = delegateAdapter.findAdapterByPosition(position).second;
                // Only series grid items are handled here. Banner and channel items use their own
                // listeners, and clicks on titles do nothing.
                if (adapter instanceof MediaSeriesAdapter) {
                    MediaItemEntity item = ((MediaSeriesAdapter) adapter).getItem(adapterPosition);
                    // A HOT_MORE item opens the hot list titled with the item's name instead of a
                    // detail page.
                    if ("HOT_MORE".equals(item.getFunc())) {
                        startActivity(new Intent(activity, MediaHotActivity.class).putExtra("title", item.getName()));
                    } else {
                        // Items without a URL cannot open details, so the click is ignored.
                        if (TextUtils.isEmpty(item.getUrl())) return;
                        startActivity(new Intent(activity, MediaDetailsActivity.class)
                                .putExtra("name", item.getName())
                                .putExtra("image", item.getImage())
                                .putExtra("source", item.getSource())
                                .putExtra("path", item.getUrl()));
                    }
                }
            }
        });
    }

    private void loadContent() {
        loadBanners();
    }

    private void loadBanners() {
        // A load that a refresh has replaced adds nothing to the new adapter.
        final DelegateAdapter target = delegateAdapter;
        ServerApi.getBanner(new JsonCallback<MediaItemEntity>(activity, MediaItemEntity.class) {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                if (target != delegateAdapter) return;
                // On a banner error the page still gets its channel row and series, just without a
                // banner.
                addJuheChannels();
                loadSeries();
            }

            @Override
            public void onSuccessList(List<MediaItemEntity> data, boolean isMore) {
                if (target != delegateAdapter) return;
                addBanners(data);
                addJuheChannels();
                loadSeries();
            }
        });
    }

    private void loadSeries() {
        final DelegateAdapter target = delegateAdapter;
        ServerApi.getFilterModule(new JsonCallback<SeriesItemEntity>(activity, SeriesItemEntity.class) {

            @Override
            public void onError(int code, String msg) {
                // On error the loading overlay is hidden and nothing is added. Both callbacks cast
                // the host activity, so this fragment must live in MainActivity.
                super.onError(code, msg);
                ((MainActivity) activity).hideProgress();
            }

            @Override
            public void onSuccessList(List<SeriesItemEntity> data, boolean isMore) {
                ((MainActivity) activity).hideProgress();
                // The overlay is hidden before the staleness check, so even a discarded result
                // dismisses it. An empty result leaves only the banner and channel sections.
                if (target != delegateAdapter || data == null || data.size() == 0) return;
                addSeriesSections(data);
            }
        });
    }

    private void addBanners(List<MediaItemEntity> banners) {
        // A null or empty list adds no banner section.
        if (banners == null || banners.size() == 0) return;
        bannerAdapter = new MediaSeriesBannerAdapter(activity, banners, new MediaSeriesBannerAdapter.OnBannerListener() {
            @Override
            public void onItemSelected(View view, int position) {
                // The banner gives the default focus target only until the user has selected an
                // item.
                if (!userSelected) {
                    lastFocusedView = view;
                }
            }

            @Override
            public void onItemClick(View view, Object data) {
                MediaItemEntity entity = (MediaItemEntity) data;
                if (!TextUtils.isEmpty(entity.getUrl())) {
                    startActivity(new Intent(activity, MediaDetailsActivity.class)
                            .putExtra("name", entity.getName())
                            .putExtra("image", entity.getImage())
                            .putExtra("source", entity.getSource())
                            .putExtra("path", entity.getUrl()));
                }
            }
        });
        delegateAdapter.addAdapter(bannerAdapter);
    }

    private void addSeriesSections(List<SeriesItemEntity> seriesList) {
        for (SeriesItemEntity se : seriesList) {
            MediaSeriesTitleAdapter titleAdapter = new MediaSeriesTitleAdapter(activity, se.getTitle());
            delegateAdapter.addAdapter(titleAdapter);

            // Five columns. With auto-expand off, a short last row keeps its item widths instead
            // of stretching to fill the row.
            GridLayoutHelper helper = new GridLayoutHelper(5);
            helper.setAutoExpand(false);

            MediaSeriesAdapter seriesAdapter = new MediaSeriesAdapter(activity, helper, se.getList());
            delegateAdapter.addAdapter(seriesAdapter);
        }
    }

    private void addJuheChannels() {
        List<VideoConfigEntity> historyConfigs = IApplication.getInstance().getHistoryConfigs();
        // Without history configs, neither the channel title nor the row is added.
        if (historyConfigs == null || historyConfigs.size() == 0) return;

        JuheRecyclerAdapter2 juheRecyclerAdapter = new JuheRecyclerAdapter2(activity, historyConfigs);
        VLayoutHorizontalAdapter layoutHorizontalAdapter = new VLayoutHorizontalAdapter(activity, juheRecyclerAdapter, new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {

            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                userSelected = true;
                lastFocusedView = itemView;
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // This position belongs to the horizontal row's own adapter, not to the outer
                // list.
                VideoConfigEntity item = juheRecyclerAdapter.getItem(position);
                startActivity(new Intent(activity, JuheActivity.class).putExtra("configEntity", item));
            }
        });

        // The title and the row are added as two sub-adapters, so the fixed title sits directly
        // above the channel row.
        MediaSeriesTitleAdapter titleAdapter = new MediaSeriesTitleAdapter(activity, "✴️高清频道");
        delegateAdapter.addAdapter(titleAdapter);
        delegateAdapter.addAdapter(layoutHorizontalAdapter);

        // After 350 ms the first channel item becomes the default focus target, once its view has
        // been bound. It overrides any earlier banner choice, but not an item the user moved to.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView rv = layoutHorizontalAdapter.getRecyclerView();
                // The row may not be attached yet, or the user may already have chosen an item. In
                // either case the current target stays.
                if (rv == null || userSelected) return;
                RecyclerView.ViewHolder viewHolder = rv.findViewHolderForAdapterPosition(0);
                if (viewHolder == null) return;
                lastFocusedView = viewHolder.itemView;
            }
        }, 350);
    }

    @Override
    public void refreshContent() {
        // Clearing removes all sub-adapters. setupRecycler then makes a new DelegateAdapter, so
        // callbacks still pending from the earlier load see a different adapter and add nothing.
        delegateAdapter.clear();
        userSelected = false;
        // Views from the cleared sections must not be focused again.
        lastFocusedView = null;
        setupRecycler();
        loadContent();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seriesVideoRv.scrollTo(0, 0);
            }
        }, 100);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        lastFocusedView = null;
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The super call performs the refresh if one was marked. Below it, banner auto-play is
        // paused while hidden and resumed when shown.
        super.onHiddenChanged(hidden);
        // Nothing to pause or resume when no banner has been built.
        if (bannerAdapter == null || bannerAdapter.getBanner() == null) return;
        if (hidden) {
            bannerAdapter.getBanner().stopAutoPlay();
        } else {
            bannerAdapter.getBanner().startAutoPlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabRightEvent(TabRightEvent event) {
        // Only type 1 moves focus; with no recorded view there is nothing to restore.
        if (event.type == 1) {
            if (lastFocusedView == null) return;
            lastFocusedView.requestFocus();
        }
    }
}
