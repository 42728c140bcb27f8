/*
 * Shows one media item's details on a TV screen and lets the user pick an episode, a play-list
 * variant or another source for the same title. initViews reads the intent extras and wires the
 * five TvRecyclerViews and the search dialog. It then fetches details through loadDetails and,
 * separately, searches all sources by name through loadSourceSearch. loadDetails fills the banner,
 * text, variant, episode and "like" rows; refreshPlayList splits episodes into groups of 20 and
 * preselects the last watched one from saved history. The fields source, path, detailEntity,
 * sourceIndex and playWayIndex are shared state that the source, variant and dialog clicks
 * overwrite before reloading, and onItemSelected callbacks keep the up/down focus links between
 * rows pointing at the selected items.
 */
package com.callevex.tvseries.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lib.net.JsonCallback;
import com.lib.util.ToastUtils;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.callevex.tvseries.IApplication;
import com.callevex.tvseries.R;
import com.callevex.tvseries.adapter.DetailsFilterRecyclerAdapter;
import com.callevex.tvseries.adapter.DetailsMoreRecyclerAdapter;
import com.callevex.tvseries.adapter.DetailsPlayRecyclerAdapter;
import com.callevex.tvseries.adapter.DetailsSourceRecyclerAdapter;
import com.callevex.tvseries.adapter.FilterWayRecyclerAdapter;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.event.HistoryChangedEvent;
import com.callevex.tvseries.event.CollectChangedEvent;
import com.callevex.tvseries.event.MessageEvent;
import com.callevex.tvseries.event.RefreshEvent;
import com.callevex.tvseries.model.HistoryEntity;
import com.callevex.tvseries.model.MediaDetailEntity;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.model.SearchFieldEntity;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.model.SourceSearchEntity;
import com.callevex.tvseries.model.SucessComm;
import com.callevex.tvseries.model.SystemConfig;
import com.callevex.tvseries.prefs.AppPrefs;
import com.callevex.tvseries.state.SearchState;
import com.callevex.tvseries.util.ImageUrlBuilder;
import com.callevex.tvseries.util.NetworkUtils;
import com.callevex.tvseries.util.RecyclerItemDecoration;
import com.callevex.tvseries.util.SessionUtil;
import com.callevex.tvseries.util.VideoConfigLoader;
import com.callevex.tvseries.view.SimpleZoomView;
import com.callevex.tvseries.view.dialog.ContributeDialog;
import com.callevex.tvseries.view.dialog.LoginDialog;
import com.callevex.tvseries.view.dialog.MainSettingDialog;
import com.callevex.tvseries.view.dialog.MediaDescribeDialog;
import com.callevex.tvseries.view.dialog.SourceSearchDialog;
import com.callevex.tvseries.view.dialog.NoticeDialog;
import com.ta.utdid2.device.UTDevice;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频详情页
 */

public class MediaDetailsActivity extends CommonActivity {
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.iv_mod_banner)
    ImageView ivModBanner;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_actor)
    TextView tvActor;
    @BindView(R.id.tv_describe)
    TextView tvDescribe;
    @BindView(R.id.ll_collect)
    SimpleZoomView llCollect;
    @BindView(R.id.playRecyclerview)
    TvRecyclerView playRecyclerview;
    @BindView(R.id.moreRecyclerview)
    TvRecyclerView moreRecyclerview;
    @BindView(R.id.llPlayList)
    LinearLayout llPlayList;
    @BindView(R.id.llLikeList)
    LinearLayout llLikeList;
    @BindView(R.id.ll_recommend)
    SimpleZoomView llRrecommend;
    @BindView(R.id.filterRecyclerview)
    TvRecyclerView filterRecyclerview;
    @BindView(R.id.filterWayRv)
    TvRecyclerView filterWayRv;
    @BindView(R.id.ll_source)
    SimpleZoomView llSource;
    @BindView(R.id.ll_details)
    SimpleZoomView llDetails;
    @BindView(R.id.llBanner)
    LinearLayout llBanner;
    @BindView(R.id.set_view)
    SimpleZoomView setView;
    @BindView(R.id.sourceRv)
    TvRecyclerView sourceRv;
    /**
     * Adapters are created by the init*Recycler methods and kept here so the list callbacks,
     * loadDetails and refreshPlayList can reach them; they are null until setupViews has run.
     */
    DetailsSourceRecyclerAdapter sourceAdapter;
    DetailsPlayRecyclerAdapter playAdapter;
    DetailsMoreRecyclerAdapter moreAdapter;
    DetailsFilterRecyclerAdapter filterAdapter;
    FilterWayRecyclerAdapter filterWayAdapter;
    SourceSearchDialog sourceSearchDialog;
    //当前选择的视频集
    int playWayIndex = 0;

    /**
     * source and path select what loadDetails fetches; they start from the intent and are replaced
     * when a source is clicked in sourceRv or in the search dialog. name is only the search key
     * for loadSourceSearch, and image is the fallback cover.
     */
    String source, path, name, image;
    /**
     * Position last clicked in sourceRv, saved through SearchState.save when an episode is played;
     * it stays 0 until a source is clicked.
     */
    int sourceIndex;
    /**
     * Result of the last successful detail load, null before that, which is why onRestart checks
     * it. Clicking a variant replaces its play list in place.
     */
    MediaDetailEntity detailEntity;
    /**
     * Mirrors the server's collect flag for the current item; set by loadCollectState and by the
     * doCollect callbacks, and it decides whether doCollect removes or adds.
     */
    boolean collected;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mediadetails;
    }

    /**
     * Only source is required; the other extras may be null. On an empty source the activity
     * closes 500 ms after the toast rather than at once, and the false result makes initViews skip
     * loading while still setting up the views.
     */
    private boolean readIntentParams() {
        source = this.getIntent().getStringExtra("source");
        path = this.getIntent().getStringExtra("path");
        name = this.getIntent().getStringExtra("name");
        image = this.getIntent().getStringExtra("image");
        if (TextUtils.isEmpty(source)) {
            ToastUtils.show("数据源错误");
            handler.postDelayed(() -> closeActivity(), 500);
            return false;
        }
        return true;
    }

    private void initFilterRecycler() {
        // Group row: each item is a 20-episode range label built by refreshPlayList, and selecting
        // one moves the episode grid to that range.
        filterRecyclerview.setAdapter(filterAdapter = new DetailsFilterRecyclerAdapter(activity));

        int margin = (int) getResources().getDimension(R.dimen.w_30);
        filterRecyclerview.setSpacingWithMargins(0, margin);
        int size = (int) getResources().getDimension(R.dimen.w_50);
        filterRecyclerview.setSelectedItemOffset(size, size);
        filterRecyclerview.setOnItemListener(new SimpleOnItemListener() {

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                //每组20集，若当前选中集在该组内则保持不变，否则跳到该组第一集
                int nextFocusDown = position * 20;
                int currentSelected = playRecyclerview.getSelectedPosition();
                // Example: focusing group 2 gives a target of 40; if episode 45 is selected it
                // lies strictly between 40 and 60 and stays the target, while a selection of 12
                // sends the grid to 40.
                if (currentSelected > ((position + 0) * 20) && currentSelected < ((position + 1) * 20))
                    nextFocusDown = currentSelected;
                int offset180 = (int) getResources().getDimension(R.dimen.w_180);
                // Scrolls the target episode into view, placed w_180 from the edge.
                playRecyclerview.scrollToPositionWithOffset(nextFocusDown, offset180);
                // Links this group item's Up to the episode that is selected after scrolling, or
                // to item 0 when none is selected; if that holder is not laid out, no link is set
                // and normal focus search applies.
                int nextPos = playRecyclerview.getSelectedPosition();
                if (nextPos == -1) nextPos = 0;
                RecyclerView.ViewHolder holder = playRecyclerview.findViewHolderForLayoutPosition(nextPos);
                if (holder == null) return;
                itemView.setNextFocusUpId(holder.itemView.getId());
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // A click runs the same scroll-and-link logic as a focus change, so clicking a
                // group behaves like focusing it.
                onItemSelected(parent, itemView, position);
            }
        });

    }

    private void initFilterWayRecycler() {
        // Variant row, visible only when the loaded details have more than one play list; clicking
        // a variant swaps the episodes shown.
        filterWayRv.setAdapter(filterWayAdapter = new FilterWayRecyclerAdapter(activity));
        int margin = (int) getResources().getDimension(R.dimen.w_20);
        filterWayRv.setSpacingWithMargins(0, margin);
        filterWayRv.setOnItemListener(new SimpleOnItemListener() {

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // Up from a variant goes to the selected source item, or to the first one when
                // none is selected.
                int nextPos = sourceRv.getSelectedPosition();
                if (nextPos == -1) nextPos = 0;
                RecyclerView.ViewHolder holder = sourceRv.findViewHolderForLayoutPosition(nextPos);
                if (holder == null) return;
                itemView.setNextFocusUpId(holder.itemView.getId());
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // playWayIndex is stored so SearchState.save later records which variant was in
                // use. setPlay overwrites detailEntity's episodes, so refreshPlayList, the player
                // and a later onRestart all see the chosen variant.
                playWayIndex = position;
                filterWayAdapter.setSelectedIndex(position);
                MediaDetailEntity.PlayListEntity playList = filterWayAdapter.getItem(position);
                detailEntity.setPlay(playList.getList());
                refreshPlayList(true);
            }
        });
    }

    private void initMoreRecycler() {
        // Recommendation row; a click starts a new instance of this same activity with the item's
        // extras, stacked above the current one.
        moreRecyclerview.setAdapter(moreAdapter = new DetailsMoreRecyclerAdapter(activity, source));
        moreRecyclerview.addItemDecoration(new RecyclerItemDecoration(18));
        int size = (int) getResources().getDimension(R.dimen.w_100);
        moreRecyclerview.setSelectedItemOffset(size, size);
        moreRecyclerview.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                final MediaItemEntity entity = moreAdapter.getItem(position);
                Intent startIntent = new Intent(activity, MediaDetailsActivity.class);
                startIntent.putExtra("name", entity.getName());
                startIntent.putExtra("image", entity.getImage());
                startIntent.putExtra("source", entity.getSource());
                startIntent.putExtra("path", entity.getUrl());
                startActivity(startIntent);
            }
        });
    }

    private void initPlayRecycler() {
        // Episode grid, filled by refreshPlayList from detailEntity's play entries.
        playRecyclerview.setAdapter(playAdapter = new DetailsPlayRecyclerAdapter(activity));
        playRecyclerview.addItemDecoration(new RecyclerItemDecoration(5, 6, 5, 6));
        playRecyclerview.setSelectedItemOffset(150, 150);
        playRecyclerview.setOnItemListener(new SimpleOnItemListener() {

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // Keeps the group row in step with focus: episode position 45 belongs to group 45
                // / 20 = 2, so group 2 is selected when it is not already.
                int currentSelected = position / 20;
                if (currentSelected != filterAdapter.getSelectedIndex()) {
                    filterAdapter.setSelectedIndex(currentSelected);
                    filterRecyclerview.setSelectedPosition(currentSelected);
                }
                // The row above the grid is the variant row when it is visible and the source row
                // otherwise, so Up is linked to whichever one is showing.
                if (filterWayRv.getVisibility() == View.VISIBLE) {
                    //布局为筛选方式
                    int nextPos = filterWayRv.getSelectedPosition();
                    if (nextPos == -1) nextPos = 0;
                    RecyclerView.ViewHolder holder = filterWayRv.findViewHolderForLayoutPosition(nextPos);
                    if (holder == null) return;
                    itemView.setNextFocusUpId(holder.itemView.getId());
                } else {
                    //布局为播放源
                    int nextPos = sourceRv.getSelectedPosition();
                    if (nextPos == -1) nextPos = 0;
                    RecyclerView.ViewHolder holder = sourceRv.findViewHolderForLayoutPosition(nextPos);
                    if (holder == null) return;
                    itemView.setNextFocusUpId(holder.itemView.getId());
                }

            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                IApplication.getInstance().getSystemConfig();
                // A click records history for the episode and then opens the player; a null entry
                // is ignored.
                final MediaDetailEntity.PlayEntity playEntity = playAdapter.getItem(position);
                if (playEntity == null) return;
                Gson gson = new Gson();
                // The history record is made by a JSON round trip of detailEntity, which copies
                // every field whose name matches in HistoryEntity, and then the episode index,
                // title and source are overwritten. refreshPlayList later finds this record by
                // name and source.
                HistoryEntity historyEntity = gson.fromJson(gson.toJson(detailEntity), HistoryEntity.class);
                historyEntity.setPlayIndex(position);
                historyEntity.setPlayName(playEntity.getText());
                historyEntity.setSource(playEntity.getSource());
                SourceDefine define = IApplication.getInstance().findSourceDefine(playEntity.getSource());
                if (define != null)
                    historyEntity.setSourceName(define.getName());
                // The record is saved before HistoryChangedEvent is posted, so subscribers that
                // reread history find the new entry.
                AppPrefs.saveHistory(historyEntity);
                EventBus.getDefault().post(new HistoryChangedEvent());

//保存搜索到的信息，给搜索用
                SearchState.save(sourceIndex, sourceAdapter.getData(), playWayIndex);
                Intent intent = new Intent(activity, MediaPlayActivity.class);
                // The player gets the clicked position plus the whole detailEntity, which holds
                // the currently chosen variant's episodes.
                intent.putExtra("playIndex", position);
                intent.putExtra("detailEntity", detailEntity);
                startActivity(intent);
            }
        });
    }

    private void initSourceRecycler() {
        // Source row; loadSourceSearch adds the current source as the selected entry and appends
        // search results as they arrive.
        sourceRv.setAdapter(sourceAdapter = new DetailsSourceRecyclerAdapter(activity));
        sourceRv.addItemDecoration(new RecyclerItemDecoration(0, 6, 0, 0));
        sourceRv.setSelectedItemOffset(80, 80);
        sourceRv.setOnItemListener(new SimpleOnItemListener() {

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // Down from a source item goes to the selected episode, or to the first one.
                int nextPos = playRecyclerview.getSelectedPosition();
                if (nextPos == -1) nextPos = 0;
                RecyclerView.ViewHolder holder = playRecyclerview.findViewHolderForLayoutPosition(nextPos);
                if (holder == null) return;
                itemView.setNextFocusDownId(holder.itemView.getId());
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // A new source resets playWayIndex to 0 because its details bring their own
                // variant list, and loadDetails selects position 0 in that list.
                sourceIndex = position;
                playWayIndex = 0;
                sourceAdapter.setSelectedIndex(position);
                SourceSearchEntity entity = sourceAdapter.getItem(position);
                // source and path are replaced before loadDetails so the request targets the
                // clicked entry; name is left unchanged.
                source = entity.getSource();
                path = entity.getUrl();
                showLoading("加载中……");
                loadDetails();
            }

        });
    }

    private void initSourceSearchDialog() {
        // The dialog lists results from loadSourceSearch. A click dismisses it and reloads from
        // the picked source, but unlike sourceRv it leaves sourceIndex and playWayIndex unchanged.
        sourceSearchDialog = new SourceSearchDialog(activity, new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                sourceSearchDialog.doDismiss();
                SourceSearchEntity sourceEntity = sourceSearchDialog.getSearchResult(position);
                source = sourceEntity.getSource();
                path = sourceEntity.getUrl();
                showLoading("加载中……");
                loadDetails();
            }
        });
    }

    private void setupViews() {
        // The settings view stays unfocusable until enableFocus runs 1200 ms after a successful
        // load.
        setView.setFocusable(false);

        llSource.initZoom();
        // Every adapter must exist before any network callback runs, since loadDetails and
        // loadSourceSearch write into them.
        initPlayRecycler();
        initFilterRecycler();
        initMoreRecycler();
        initFilterWayRecycler();
        initSourceRecycler();
        initSourceSearchDialog();

        SystemConfig config = IApplication.getInstance().getSystemConfig();
        // The collect button is made visible only when the system config has func_user equal to 1;
        // otherwise it keeps its layout visibility.
        if (config != null) {
            if (config.getFunc_user() == 1) {
                llCollect.setVisibility(View.VISIBLE);
            }
        }

        llSource.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                onSourceFocusChanged(view, hasFocus);
            }
        });

    }

    private void closeActivity() {
        this.finish();
    }

    /**
     * When the source button gains focus, its Down target becomes the first source item, provided
     * that item is laid out.
     */
    private void onSourceFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            RecyclerView.ViewHolder holder = sourceRv.findViewHolderForLayoutPosition(0);
            if (holder == null) return;
            View itemView = holder.itemView;
            llSource.setNextFocusDownId(itemView.getId());
        }
    }

    /**
     * Needs detailEntity to be non-null, which is why only loadDetails' success path calls it. It
     * asks the server whether the item is collected for the current token and source, then sets
     * the label, colour and icon to match.
     */
    private void loadCollectState() {
        ServerApi.getCollectState(SessionUtil.currentToken(), detailEntity.getUrl(), source, new JsonCallback<Boolean>(activity, Boolean.class) {
            @Override
            public void onSuccess(Boolean model) {
                collected = model;
                if (model) {
                    tvCollect.setTextColor(getResources().getColor(R.color.main_color));
                    tvCollect.setText("已收藏");
                    ivCollect.setImageResource(R.drawable.ic_details_collected);
                } else {
                    tvCollect.setTextColor(getResources().getColor(R.color.text_white_soft));
                    tvCollect.setText("收藏");
                    ivCollect.setImageResource(R.drawable.ic_details_collect);
                }
            }
        });
    }

    private void loadDetails() {
        // Hidden first so a previous item's variant row does not linger; it is shown again only if
        // the new result has more than one play list.
        this.filterWayRv.setVisibility(View.GONE);
        ServerApi.getMediaDetail(source, path, new JsonCallback<MediaDetailEntity>(activity, MediaDetailEntity.class) {
            @Override
            public void onError(int errorCode, String msg) {
                // The parent callback handles the error itself; the loading indicator is hidden
                // here as well.
                super.onError(errorCode, msg);
                hideProgress();
            }

            @Override
            public void onSuccess(MediaDetailEntity model) {
                // The response can arrive after the activity is no longer active; in that case no
                // view is touched and the progress indicator is not hidden here.
                if (!isActive) return;
                hideProgress();
                if (model == null) {
                    ToastUtils.show("获取数据错误，切换其他源试试！");
                    return;
                }

                llBanner.setVisibility(View.VISIBLE);

                detailEntity = model;
                loadCollectState();
                // A single play list or none keeps the variant row hidden; with two or more, the
                // row shows all of them with the first one selected.
                if ((detailEntity.getPlayList() != null) && (detailEntity.getPlayList().size() > 1)) {
                    //显示选集方式filterWayAdapter
                    filterWayRv.setVisibility(View.VISIBLE);
                    filterWayAdapter.setPlayListEntries(detailEntity.getPlayList());
                    filterWayRv.setSelectedPosition(0);
                }

                String imageUrl = model.getImage();
                // If the details lack a cover but the intent supplied one, the intent image is
                // written back to the entity, so history, collect and recommend, which read
                // detailEntity.getImage, get it too; model and detailEntity are the same object
                // here.
                if (TextUtils.isEmpty(imageUrl) && (!TextUtils.isEmpty(image))) {
                    imageUrl = image;
                    model.setImage(imageUrl);
                    detailEntity.setImage(image);
                }
                if (!TextUtils.isEmpty(imageUrl)) {
                    Glide.with(activity)
                        .load(ImageUrlBuilder.buildGlideModel(imageUrl))
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_no_movecover)
                        .into(ivModBanner);
                }

                tvName.setText(model.getName());

                if (!TextUtils.isEmpty(model.getScore())) {
                    tvScore.setVisibility(View.VISIBLE);
                    tvScore.setText(model.getScore());
                }

                // Joins area, year and type with "  |  " and ends with state; for example, area A
                // and year Y with no type or state gives "A  |  Y  |  ", with the trailing
                // separator kept.
                String infoText = "";
                if (!TextUtils.isEmpty(model.getArea())) infoText += model.getArea() + "  |  ";
                if (!TextUtils.isEmpty(model.getYear())) infoText += model.getYear() + "  |  ";
                if (!TextUtils.isEmpty(model.getType())) infoText += model.getType() + "  |  ";
                if (!TextUtils.isEmpty(model.getState())) infoText += model.getState();
                tvInfo.setText(infoText);
                tvActor.setText(model.getActor());
                tvDescribe.setText(model.getDesc());
                llPlayList.setVisibility(View.VISIBLE);
                // Passes true so the grid smoothly scrolls to the last watched episode.
                refreshPlayList(true);
                if ((model.getLike() != null) && (model.getLike().size() > 0)) {
                    llLikeList.setVisibility(View.VISIBLE);
                    moreAdapter.setItems(model.getLike());
                }

                // Delayed focus enabling is skipped if the activity is no longer active when it
                // fires.
                handler.postDelayed(() -> enableFocus(), 1200);
            }

            private void enableFocus() {
                if (!isActive) return;
                setView.setFocusable(true);
            }
        });
    }

    private void loadSourceSearch() {
        // Without a name there is nothing to search, so neither the search nor the current-source
        // entry is added.
        if (TextUtils.isEmpty(name)) return;
        SearchFieldEntity entity = new SearchFieldEntity();
        entity.setKey(name);
        ServerApi.searchAllSources(activity, entity, new JsonCallback<SourceSearchEntity>(activity, SourceSearchEntity.class) {
            @Override
            public void onSuccessList(List<SourceSearchEntity> models, boolean more) {
                if (!isActive) return;
                if ((models != null) && (models.size() > 0))
                    sourceSearchDialog.addSearchResults(models);
            }

            @Override
            public void onSuccess(SourceSearchEntity model) {
                if (!isActive) return;
                if (model != null) sourceAdapter.addSource(model, false);
            }
        });

        // The current source is added as the selected entry only when a SourceDefine exists for
        // it, which supplies its display name.
        SourceDefine define = IApplication.getInstance().findSourceDefine(source);
        if (define != null) {
            SourceSearchEntity item = new SourceSearchEntity();
            item.setUrl(path);
            item.setText(define.getName());
            item.setSource(source);
            sourceAdapter.addSource(item, true);
        }
    }

    /**
     * scroll is false on restart so returning from the player only reselects the episode without
     * animating.
     */
    private void refreshPlayList(boolean scroll) {
        List<MediaDetailEntity.PlayEntity> data = detailEntity.getPlay();
        if ((data != null) && (data.size() > 0)) {
            //获取源，取历史记录
            MediaDetailEntity.PlayEntity firstItem = data.get(0);
            //检查是否有播放记录
            int currentPos = -1;
            // The resume position comes from the history record matched by the title and the first
            // episode's source; -1 means no record.
            HistoryEntity history = AppPrefs.findHistory(detailEntity.getName(), firstItem.getSource());
            if (history != null) {
                currentPos = history.getPlayIndex();
            }

            // filterSize is the index of the last group, so groups appear only above 20 episodes.
            // Example: 45 episodes give 44 / 20 = 2, producing "第1-20集", "第21-40集" and "第41-45集",
            // with the last end clamped to 45; exactly 20 episodes give 0 and no group row.
            int filterSize = ((data.size() - 1) / 20);
            if (filterSize > 0) {
                List<String> list = new ArrayList<>();
                for (int i = 0; i <= filterSize; i++) {
                    int start = (i * 20) + 1;
                    int end = (i + 1) * 20;
                    if (end > data.size()) end = data.size();
                    list.add("第" + start + "-" + end + "集");
                }
                // A missing record gives -1 / 20 = 0 under Java's truncating division, so group 0
                // is chosen; the clamps keep a saved index within the group count.
                int selectIndex = currentPos / 20;
                if (selectIndex < 0) selectIndex = 0;
                if (selectIndex > (list.size() - 1)) selectIndex = list.size() - 1;

                filterRecyclerview.setVisibility(View.VISIBLE);
                filterAdapter.setFilterList(list, selectIndex);
                filterRecyclerview.setSelectedPosition(selectIndex);
            } else {
                filterRecyclerview.setVisibility(View.GONE);
                filterAdapter.clear();
            }

            // A saved index past the end is clamped to the last episode, for example 50 with 45
            // episodes becomes 44; -1 stays -1 and is passed to the adapter and the selection.
            if (currentPos > (data.size() - 1)) currentPos = (data.size() - 1);
            playAdapter.setPlayEntities(data, currentPos);
            playRecyclerview.setVisibility(View.VISIBLE);
            playRecyclerview.setSelectedPosition(currentPos);
            // The smooth scroll is posted 60 ms later so it runs after the current message, and
            // only for a real position above 0 when scrolling was requested.
            if ((currentPos > 0) && scroll) {
                final int selected = currentPos;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playRecyclerview.setSelectionWithSmooth(selected);
                    }
                }, 60);
            }

        } else {
            // With no episodes, the group and episode lists are cleared, but the episode grid
            // keeps its visibility.
            filterRecyclerview.setVisibility(View.GONE);
            filterAdapter.clear();
            playAdapter.clear();
        }
    }

    @Override
    protected void initViews() {
        // Registers for events before anything else and always builds the views, so the adapters
        // exist even when the intent is bad; loading starts only with a valid source.
        super.initViews();
        EventBus.getDefault().register(this);

        boolean hasParams = readIntentParams();
        setupViews();
        if (hasParams) {
            showLoading("加载中");
            // The player type for the source is applied before the details load.
            VideoConfigLoader.applyPlayerType(source);
            loadDetails();
            loadSourceSearch();
        }
    }

    /**
     * Reads detailEntity, so it must run after a successful load. It sends the item with the
     * device utdid and the given type; only the "user" type shows a success toast.
     */
    public void submitRecommend(String type) {
        String utdid = UTDevice.getUtdid(activity);
        ServerApi.addHotItem(detailEntity.getName(), detailEntity.getUrl(), detailEntity.getImage(),
                detailEntity.getMediaType(), detailEntity.getActor(), detailEntity.getState(),
                source, utdid, type, new JsonCallback<SucessComm>(activity, SucessComm.class) {
                    @Override
                    public void onSuccess(SucessComm t) {
                        if ("user".equals(type)) {
                            ToastUtils.show("推荐成功");
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // HistoryChangedEvent is posted before unregistering so other screens reload history when
        // this one closes.
        EventBus.getDefault().post(new HistoryChangedEvent());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(MessageEvent event) {
        String tag = event.message;
        if (tag == "PAY_STATE_SHOW_DIALOG") {
            new ContributeDialog(activity, 1).show();
        } else if (tag == "AD_STATE_SHOW_DIALOG") {
            new NoticeDialog(activity, 1).show();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceDialogEvent(RefreshEvent event) {
        new ContributeDialog(activity, 1).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            new MainSettingDialog(activity).show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (detailEntity == null) return;
        refreshPlayList(false);
    }

    @OnClick(R.id.ll_recommend)
    public void recommonen() {
        submitRecommend("user");
    }

    @OnClick(R.id.ll_source)
    public void changeSource() {
        sourceSearchDialog.show();
    }

    @OnClick(R.id.ll_collect)
    public void doCollect() {
        if (!SessionUtil.isLoggedIn()) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                WebViewActivity.start(activity);
            } else {
                new LoginDialog(activity, false).show();
            }
            return;
        }
        if (collected) {
            ServerApi.removeCollect(SessionUtil.currentToken(), detailEntity.getUrl(), detailEntity.getSource(), new JsonCallback<SucessComm>(activity, SucessComm.class) {
                @Override
                public void onSuccess(SucessComm comm) {
                    EventBus.getDefault().post(new CollectChangedEvent());
                    collected = false;
                    tvCollect.setTextColor(getResources().getColor(R.color.text_white_soft));
                    tvCollect.setText("收藏");
                    ivCollect.setImageResource(R.drawable.ic_details_collect);
                }
            });
        } else {
            ServerApi.addCollect(SessionUtil.currentToken(), detailEntity.getName(), detailEntity.getUrl(), detailEntity.getImage(), detailEntity.getActor(),
                    detailEntity.getState(), detailEntity.getSource(), new JsonCallback<SucessComm>(activity, SucessComm.class) {
                        @Override
                        public void onSuccess(SucessComm comm) {
                            EventBus.getDefault().post(new CollectChangedEvent());
                            collected = true;
                            tvCollect.setTextColor(getResources().getColor(R.color.main_color));
                            tvCollect.setText("已收藏");
                            ivCollect.setImageResource(R.drawable.ic_details_collected);
                        }
                    });
        }
    }

    @OnClick(R.id.ll_details)
    public void showDetails() {
        new MediaDescribeDialog(activity, detailEntity).show();
    }

    @OnClick(R.id.set_view)
    public void set() {
        new MainSettingDialog(activity).show();
    }

}
