/*
 * initView registers for events and builds three lists: two horizontal rows and a six-column
 * history grid. Every visible show calls refresh, which rebuilds the account label, the history
 * row from local prefs, and the collection row from the server. The grid lies over the home view
 * until closeAllHistory swaps them back. Change events rebuild only the affected row. Clicks on
 * any list share openDetails.
 */
package com.callevex.tvseries.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lib.net.JsonCallback;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.callevex.tvseries.R;
import com.callevex.tvseries.activity.MediaDetailsActivity;
import com.callevex.tvseries.activity.SettingsActivity;
import com.callevex.tvseries.activity.WebViewActivity;
import com.callevex.tvseries.adapter.HistroyRecyclerAdapter;
import com.callevex.tvseries.adapter.ModuleMyCollectRecyclerAdapter;
import com.callevex.tvseries.adapter.ModuleMyHistoryRecyclerAdapter;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.event.CollectChangedEvent;
import com.callevex.tvseries.event.HistoryChangedEvent;
import com.callevex.tvseries.model.HistoryEntity;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.model.User;
import com.callevex.tvseries.prefs.AppPrefs;
import com.callevex.tvseries.util.NetworkUtils;
import com.callevex.tvseries.util.SessionUtil;
import com.callevex.tvseries.view.dialog.LoginDialog;
import com.callevex.tvseries.view.dialog.UserInfoDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的：账号、设置、观看历史和我的收藏。
 * Each row shows the latest ROW_SIZE entries and a "查看更多" entry: for the history it opens the
 * whole history grid (delete and clear), for the collection it loads the whole collection into
 * the row. Tab 0 is not refreshed with the source, so it reloads itself whenever it is shown.
 */
public class ModuleMyFragment extends NativeFragment {

    /**
     * Also fixes the request size for collections: ROW_SIZE + 1 items are asked for so that an
     * extra one reveals there are more.
     */
    private static final int ROW_SIZE = 6;
    /**
     * The adapters recognise the entry by this name.
     */
    private static final String MORE = "查看更多";

    @BindView(R.id.svMyHome)
    View svMyHome;
    @BindView(R.id.tvAccount)
    TextView tvAccount;
    @BindView(R.id.historyRv)
    TvRecyclerView historyRv;
    @BindView(R.id.tvHistoryEmpty)
    TextView tvHistoryEmpty;
    @BindView(R.id.collectRv)
    TvRecyclerView collectRv;
    @BindView(R.id.tvCollectEmpty)
    TextView tvCollectEmpty;
    @BindView(R.id.llAllHistory)
    LinearLayout llAllHistory;
    @BindView(R.id.tvHistoryDelete)
    TextView tvHistoryDelete;
    @BindView(R.id.allHistoryRv)
    TvRecyclerView allHistoryRv;

    /**
     * Created in setupRows and reused for the life of the views; refresh only replaces their
     * items.
     */
    ModuleMyHistoryRecyclerAdapter historyAdapter;
    ModuleMyCollectRecyclerAdapter collectAdapter;
    HistroyRecyclerAdapter allHistoryAdapter;

    public static ModuleMyFragment newInstance() {
        Bundle args = new Bundle();
        ModuleMyFragment fragment = new ModuleMyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_m_my;
    }

    @Override
    protected void initView() {
        super.initView();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        // The rows load in onResume, which follows.
        setupRows();
    }

    private void setupRows() {
        // Pixel values shared by all three lists.
        int offset = (int) getResources().getDimension(R.dimen.w_100);
        int space = (int) getResources().getDimension(R.dimen.w_30);

        historyRv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        historyRv.setAdapter(historyAdapter = new ModuleMyHistoryRecyclerAdapter(activity));
        historyRv.setSelectedItemOffset(offset, offset);
        historyRv.setSpacingWithMargins(0, space);
        historyRv.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                HistoryEntity item = (HistoryEntity) historyAdapter.getItem(position);
                // The "查看更多" entry that loadHistories appends opens the grid; every other entry
                // opens the details screen.
                if (MORE.equals(item.getName())) {
                    showAllHistory();
                } else {
                    openDetails(item.getName(), item.getImage(), item.getSource(), item.getUrl());
                }
            }
        });

        collectRv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        collectRv.setAdapter(collectAdapter = new ModuleMyCollectRecyclerAdapter(activity));
        collectRv.setSelectedItemOffset(offset, offset);
        collectRv.setSpacingWithMargins(0, space);
        collectRv.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                MediaItemEntity item = (MediaItemEntity) collectAdapter.getItem(position);
                if (MORE.equals(item.getName())) {
                    // Size 0 replaces the row with the whole collection, without a new "查看更多"
                    // entry.
                    loadCollects(0);
                } else {
                    openDetails(item.getName(), item.getImage(), item.getSource(), item.getUrl());
                }
            }
        });

        // HistroyRecyclerAdapter zooms every sixth item as a row end, so the grid has six columns.
        allHistoryRv.setLayoutManager(new GridLayoutManager(activity, 6));
        allHistoryRv.setAdapter(allHistoryAdapter = new HistroyRecyclerAdapter(activity));
        allHistoryRv.setSelectedItemOffset(offset, offset);
        allHistoryRv.setSpacingWithMargins(space, space);
        allHistoryRv.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                HistoryEntity item = (HistoryEntity) allHistoryAdapter.getItem(position);
                // In delete mode, a click removes the entry from prefs and from the grid, then
                // rebuilds the row behind the grid. The item is read before removeAt, which shifts
                // the positions.
                if (allHistoryAdapter.isDeleteMode()) {
                    AppPrefs.removeHistory(item);
                    allHistoryAdapter.removeAt(position);
                    loadHistories();
                } else {
                    openDetails(item.getName(), item.getImage(), item.getSource(), item.getUrl());
                }
            }
        });
    }

    private void refresh() {
        loadAccount();
        loadHistories();
        // 6 + 1 = 7 is requested; a seventh item means the row needs its "查看更多" entry.
        loadCollects(ROW_SIZE + 1);
    }

    private void loadAccount() {
        // The user is only dereferenced after the login check. The label uses the nickname, then
        // the phone, then a generic label.
        User user = SessionUtil.currentUser();
        if (!SessionUtil.isLoggedIn()) {
            tvAccount.setText(R.string.my_login);
        } else if (!TextUtils.isEmpty(user.getNickname())) {
            tvAccount.setText(user.getNickname());
        } else if (!TextUtils.isEmpty(user.getPhone())) {
            tvAccount.setText(user.getPhone());
        } else {
            tvAccount.setText(R.string.my_account);
        }
    }

    private void loadHistories() {
        List<HistoryEntity> histories = AppPrefs.getHistories();
        List<HistoryEntity> row = new ArrayList<>();
        if (histories != null && histories.size() > 0) {
            // For example, 10 histories give the first 6 plus "查看更多", 3 give 3 plus "查看更多", and
            // none gives an empty row with the empty text shown.
            row.addAll(histories.subList(0, Math.min(ROW_SIZE, histories.size())));
            // Always offered, as the grid is where entries are deleted.
            row.add(moreEntry(HistoryEntity.class));
        }
        showRow(historyRv, tvHistoryEmpty, row.size() > 0);
        historyAdapter.setItems(row);
    }

    /**
     * size 0 loads the whole collection; otherwise one more than the row shows tells whether
     * "查看更多" is needed.
     */
    private void loadCollects(final int size) {
        // When logged out there is no server call: the row is emptied and the login hint takes the
        // place of the empty text.
        if (!SessionUtil.isLoggedIn()) {
            tvCollectEmpty.setText(R.string.my_collect_login);
            showRow(collectRv, tvCollectEmpty, false);
            collectAdapter.setItems(new ArrayList<MediaItemEntity>());
            return;
        }
        ServerApi.getCollectList(SessionUtil.currentToken(), size, new JsonCallback<MediaItemEntity>(activity, MediaItemEntity.class) {
            @Override
            public void onError(int code, String msg) {
                // 每次显示都会重新加载，失败时不提示
            }

            @Override
            public void onSuccessList(List<MediaItemEntity> list, boolean more) {
                // A reply that arrives after the bound views are gone is dropped.
                if (collectRv == null) return;
                List<MediaItemEntity> row = new ArrayList<>();
                if (list != null) row.addAll(list);
                // With size 7, a reply of 7 items gives 6 plus "查看更多", and a reply of 6 items
                // stays as 6. Size 0 is never trimmed.
                if (size > 0 && row.size() > ROW_SIZE) {
                    row = new ArrayList<>(row.subList(0, ROW_SIZE));
                    row.add(moreEntry(MediaItemEntity.class));
                }
                // Restores the empty text, which the logged-out branch replaces with the login
                // hint.
                tvCollectEmpty.setText(R.string.my_collect_empty);
                showRow(collectRv, tvCollectEmpty, row.size() > 0);
                // Replacing the items drops the focus; after "查看更多" it goes to the entry that
                // took its place.
                boolean hadFocus = collectRv.hasFocus();
                collectAdapter.setItems(row);
                // For example, with 10 collected items the selection goes to index 6, the first
                // item that was not shown before.
                if (hadFocus && row.size() > ROW_SIZE) collectRv.setSelection(ROW_SIZE);
            }
        });
    }

    private void showRow(View row, View emptyView, boolean hasItems) {
        row.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
    }

    /**
     * The "查看更多" entry, made by a JSON copy as the models are made elsewhere.
     */
    private static <T> T moreEntry(Class<T> clazz) {
        JsonObject json = new JsonObject();
        json.addProperty("name", MORE);
        // Gson fills only name, so the entry's other fields keep their defaults; the click
        // handlers check the name before any other field is read.
        return new Gson().fromJson(json, clazz);
    }

    private void openDetails(String name, String image, String source, String path) {
        // Entries without a path open nothing.
        if (TextUtils.isEmpty(path)) return;
        startActivity(new Intent(activity, MediaDetailsActivity.class)
                .putExtra("name", name)
                .putExtra("image", image)
                .putExtra("source", source)
                .putExtra("path", path));
    }

    private void showAllHistory() {
        List<HistoryEntity> histories = AppPrefs.getHistories();
        // A null history list shows as an empty grid.
        allHistoryAdapter.setHistories(histories == null ? new ArrayList<HistoryEntity>() : histories);
        svMyHome.setVisibility(View.GONE);
        llAllHistory.setVisibility(View.VISIBLE);
        // Focus needs a visible target: the first item, or the delete button when the grid is
        // empty.
        if (allHistoryAdapter.getItemCount() > 0) {
            allHistoryRv.setSelection(0);
        } else {
            tvHistoryDelete.requestFocus();
        }
    }

    @OnClick(R.id.tvAccount)
    public void account() {
        if (SessionUtil.isLoggedIn()) {
            new UserInfoDialog(activity).show();
            return;
        }
        // As on the details screen: the login page when online, the login dialog otherwise.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            WebViewActivity.start(activity);
        } else {
            new LoginDialog(activity, false).show();
        }
    }

    @OnClick(R.id.tvSettings)
    public void settings() {
        startActivity(new Intent(activity, SettingsActivity.class));
    }

    @OnClick(R.id.tvHistoryDelete)
    public void toggleDelete() {
        allHistoryAdapter.toggleDeleteMode();
        // The label is read after the toggle, so it always matches the new mode.
        tvHistoryDelete.setText(allHistoryAdapter.isDeleteMode() ? R.string.my_history_done : R.string.my_history_delete);
    }

    @OnClick(R.id.tvHistoryClear)
    public void clearHistory() {
        // Prefs, grid and row are all cleared. Focus moves to the delete button because the grid
        // no longer has items.
        AppPrefs.clearIkuHistory();
        allHistoryAdapter.clearHistories();
        loadHistories();
        tvHistoryDelete.requestFocus();
    }

    @OnClick(R.id.tvHistoryBack)
    public void closeAllHistory() {
        // Leaving turns delete mode off, so the grid always opens in normal mode.
        if (allHistoryAdapter.isDeleteMode()) toggleDelete();
        llAllHistory.setVisibility(View.GONE);
        svMyHome.setVisibility(View.VISIBLE);
        loadHistories();
        tvAccount.requestFocus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only showing the tab reloads; hiding it changes nothing.
        if (!hidden) refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first show, and back from details, login or settings while this tab is shown.
        if (!isHidden() && tvAccount != null) refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryChanged(HistoryChangedEvent event) {
        // Delivered on the main thread; only the history row is rebuilt, and an open grid keeps
        // its items.
        loadHistories();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectChanged(CollectChangedEvent event) {
        // Like refresh, this reloads only the short row, so a row expanded by "查看更多" shrinks back.
        loadCollects(ROW_SIZE + 1);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super, so no event reaches the fragment while it is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
