/*
 * Shows a paged grid of media items for one source, narrowed by type, classify, area and year
 * filters. initViews reads the source from a VideoConfigEntity extra or from a source-config
 * lookup. loadFilters then fetches the filter lists, hands them to FilterMediaDialog, picks a
 * first filter and calls loadMedia. loadMedia reads the shared page and filter fields, so each
 * filter change resets page to 1 first, which makes the next reply replace the grid instead of
 * appending to it. Load-more raises page, and the dialog's callbacks write the filter fields and
 * record where focus was for the menu key.
 */
package com.callevex.tvseries.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lib.net.JsonCallback;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.callevex.tvseries.R;
import com.callevex.tvseries.adapter.MediaSeriesMAdapter;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.common.SourceConfigs;
import com.callevex.tvseries.model.MediaFilterEntity;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.model.SourceConfig;
import com.callevex.tvseries.model.VideoConfigEntity;
import com.callevex.tvseries.view.BarTextView;
import com.callevex.tvseries.view.dialog.FilterMediaDialog;

import java.util.List;

public class JuheActivity extends CommonActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.seriesVideoRv)
    TvRecyclerView tvRecyclerView;
    @BindView(R.id.search)
    BarTextView search;
    MediaSeriesMAdapter seriesAdapter;
    FilterMediaDialog filterDialog;
    VideoConfigEntity configEntity;

    String source;
    String typeFilter;
    String classifyFilter;
    String areaFilter;
    String yearFilter;

    /**
     * 1-based page number sent with each request; page 1 replaces the adapter data and later pages
     * are appended to it.
     */
    int page = 1;

    /**
     * Passed to the filter dialog each time it is shown; it comes from the showTM intent extra and
     * is false when that extra is absent.
     */
    boolean showTm;

    //当前筛选类别及焦点位置
    String filterKind = "";
    int filterPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_juhe;
    }

    @Override
    protected void initViews() {
        super.initViews();

        String name = "";
        // This local shadows the source field, which is written only through this.source, so the
        // field stays null when no matching SourceConfig is found and the title stays empty.
        String source = getIntent().getStringExtra("source");
        configEntity = (VideoConfigEntity) getIntent().getSerializableExtra("configEntity");
        showTm = getIntent().getBooleanExtra("showTM", false);

        // A VideoConfigEntity extra takes precedence; only without one is the source looked up in
        // SourceConfigs, and the first filter of that config becomes the starting type filter.
        if (configEntity == null && !TextUtils.isEmpty(source)) {
            SourceConfig config = SourceConfigs.findSourceConfig(source);
            if (config != null) {
                this.source = source;
                this.typeFilter = config.filters.get(0).getFilter();
                name = config.name;
            }
        } else {
            this.source = configEntity.getSource();
            typeFilter = configEntity.getMoveType();
            name = configEntity.getName();
        }
        tvTitle.setText(name);
        showLoading("加载中");
        initView();
        // Filters load with tm "1", and loadMedia runs only after they arrive, so the first media
        // request already carries a default filter.
        loadFilters("1");
    }

    private void initView() {
        filterDialog = new FilterMediaDialog(activity, new FilterMediaDialog.FilterListener() {
            @Override
            public void onItemsSelected(MediaFilterEntity.FilterItemEntity type,
                                        MediaFilterEntity.FilterItemEntity classify,
                                        MediaFilterEntity.FilterItemEntity area,
                                        MediaFilterEntity.FilterItemEntity year) {
                // A null argument leaves that filter at its previous value.
                if (type != null) {
                    typeFilter = type.getFilter();
                }
                if (classify != null) {
                    classifyFilter = classify.getFilter();
                }
                if (area != null) {
                    areaFilter = area.getFilter();
                }
                if (year != null) {
                    yearFilter = year.getFilter();
                }
                // Selection and page return to the start so the reply takes the page 1 branch in
                // loadMedia and replaces the grid instead of appending.
                tvRecyclerView.setSelectedPosition(0);
                page = 1;
                loadMedia();

            }

            @Override
            public void onTypeSelected(String filterKind, int position) {
                //记录当前焦点参数
                JuheActivity.this.filterKind = filterKind;
                filterPosition = position;
            }

            @Override
            public void onTmSelected(String tm) {
                // Switching tm clears every filter; loadFilters then fetches the filter lists for
                // the new tm and sets a fresh default before media is loaded.
                typeFilter = "";
                classifyFilter = "";
                areaFilter = "";
                yearFilter = "";
                page = 1;
                loadFilters(tm);
            }
        });
        seriesAdapter = new MediaSeriesMAdapter(activity, 6);
        tvRecyclerView.setAdapter(seriesAdapter);

        int w = (int) getResources().getDimension(R.dimen.w_100);
        tvRecyclerView.setSelectedItemOffset(w, w);

        int spanW = (int) getResources().getDimension(R.dimen.w_35);
        int spanH = (int) getResources().getDimension(R.dimen.w_35);
        tvRecyclerView.setSpacingWithMargins(spanW, spanH);
        tvRecyclerView.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                MediaItemEntity item = seriesAdapter.getItem(position);
                // Items without a URL ignore the click; the rest open MediaDetailsActivity, with
                // the URL passed as the path extra.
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
        tvRecyclerView.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener(){
            @Override
            public void onLoadMore(){
                // Raised before the request is sent; onError steps it back when that request
                // fails.
                page++;
                loadMedia();
            }
        });
    }

    private void loadMedia() {
        showLoading("加载中");
        ServerApi.getMediaList(source, typeFilter, classifyFilter, areaFilter, yearFilter, page,
                new JsonCallback<MediaItemEntity>(activity, MediaItemEntity.class) {
                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        hideProgress();
                        // Once isActive is false no view is touched, though the loading indicator
                        // is still hidden first.
                        if (!isActive) {
                            return;
                        }
                        // The failed page is asked again at the next load-more.
                        tvRecyclerView.finishLoadMore();
                        if (page > 1) page--;
                    }

                    @Override
                    public void onSuccessList(List<MediaItemEntity> list, boolean maxPage) {
                        hideProgress();
                        if (!isActive) {
                            return;
                        }
                        // An empty or null page ends the list; an empty page 1 (a filter with no
                        // items) also clears the old results.
                        if(list == null || list.size() == 0) {
                            tvRecyclerView.finishLoadMore();
                            tvRecyclerView.setHasMoreData(false);
                            if (page == 1)
                                seriesAdapter.setData(list);
                            return;
                        }
                        tvRecyclerView.finishLoadMore();
                        // maxPage goes straight to setHasMoreData, so true here means more pages
                        // can be loaded.
                        tvRecyclerView.setHasMoreData(maxPage);
                        if (page == 1) {
                            seriesAdapter.setData(list);
                            // After page 1 with more data, page 2 is requested at once: page
                            // becomes 2 here, loadMedia sends the request, and the check below
                            // already sees page 2.
                            if(maxPage){
                                page++;
                                loadMedia();
                            }
                        } else
                            seriesAdapter.addData(list);
                        // In the usual case this runs twice: once right after page 1, because page
                        // was just raised to 2, and again when page 2 arrives and is appended.
                        // Each time, 400 ms later, the grid is nudged and the first item selected.
                        if(page == 2) {
                            handler.postDelayed(new Runnable(){
                                @Override
                                public void run(){
                                    // The delayed task can run after unbind has set this field to
                                    // null.
                                    if(tvRecyclerView == null)
                                        return;
                                    tvRecyclerView.scrollTo(0, -30);
                                    tvRecyclerView.setSelection(0);
                                }
                            }, 400);
                        }
                    }
                });
    }

    @OnClick(R.id.search)
    public void search() {
        startActivity(new Intent(activity, MediaSearchActivity.class).putExtra("source", source));
    }

    @OnClick(R.id.tvMemu)
    public void menu() {
        // A click shows the menu without the remembered focus that onKeyDown restores.
        filterDialog.showFilterMenu(showTm);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key 1 or MENU reopens the filter dialog at the kind and position last reported by
        // onTypeSelected, and returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_1 || keyCode == KeyEvent.KEYCODE_MENU) {
            //筛选菜单界面
            filterDialog.setFilterSelection(filterKind, filterPosition, showTm);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void loadFilters(String tm) {
        ServerApi.getFilterListFromSource(tm, source, new JsonCallback<MediaFilterEntity>(activity, MediaFilterEntity.class) {
            @Override
            public void onSuccess(MediaFilterEntity entity) {
                filterDialog.loadFilters(entity);

                // With a type list, its first entry becomes the type filter and the focus kind;
                // otherwise the first classify entry is used and typeFilter keeps whatever it
                // held.
                if (entity.getType() != null) {
                    filterKind = "type";
                    typeFilter = entity.getType().get(0).getFilter();
                } else {
                    filterKind = "classify";
                    classifyFilter = entity.getClassify().get(0).getFilter();
                }

                loadMedia();
            }
        });

    }
}
