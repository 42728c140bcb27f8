/*
 * A TV search screen where the user builds a keyword from an on-screen letter and digit grid, the
 * hot-search list, the text field, an input dialog or a handed-in search, then picks a source tab
 * and browses a paged result grid that opens a details screen on click. Each text change is routed
 * by searchMode: in suggest mode the text is sent to defaultSource and the replies fill the
 * hot-search list, and in web mode the text becomes keyword and startSearch runs. startSearch
 * resets page to 1 and calls loadSearchResults, which either queries the selected source or sends
 * one request per enabled source when the "all" tab is chosen. The fields keyword, source and page
 * are shared by all network callbacks, and each result reply is compared with the keyword it was
 * sent for. The activity registers with EventBus in initViews and unregisters in onDestroy.
 */
package com.callevex.tvseries.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.lib.util.ToastUtils;
import com.lib.net.JsonCallback;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.callevex.tvseries.R;
import com.callevex.tvseries.adapter.MediaSeriesMAdapter;
import com.callevex.tvseries.adapter.SearchSourceRecyclerAdapter;
import com.callevex.tvseries.adapter.SearchTextRecyclerAdapter;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.event.SearchEvent;
import com.callevex.tvseries.manager.DialogManager;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.model.SearchFieldEntity;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.prefs.SettingsPrefs;
import com.callevex.tvseries.util.NetworkUtils;
import com.callevex.tvseries.webserver.model.Data;
import com.callevex.tvseries.widget.TvFlexboxLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaSearchActivity extends CommonActivity {

    @BindView(R.id.etInput)
    EditText etInput;
    @BindView(R.id.sourceRv)
    TvRecyclerView sourceRv;
    @BindView(R.id.hotSearchRv)
    TvRecyclerView hotSearchRv;
    @BindView(R.id.recyclerview)
    TvRecyclerView recyclerview;
    @BindView(R.id.zmRecyclerview)
    TvRecyclerView zmRecyclerview;
    @BindView(R.id.spin_kit)
    SpinKitView spin_kit;
    @BindView(R.id.input_other)
    TextView inputOther;
    @BindView(R.id.llNull)
    LinearLayout llNull;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mediasearch;
    }

    /**
     * Starts in MODE_INWEB so typed text searches directly; clear, delete and letter clicks switch
     * to MODE_SUGGEST, and every hot-search or suggestion reply, success or error, switches back
     * to MODE_INWEB.
     */
    int searchMode = MODE_INWEB;
    SearchTextRecyclerAdapter hotSearchAdapter;
    SearchTextRecyclerAdapter letterAdapter;
    SearchSourceRecyclerAdapter sourceAdapter;
    MediaSeriesMAdapter resultAdapter;

    private static final int MODE_SUGGEST = 1;
    private static final int MODE_INWEB = 2;

    /**
     * keyword holds the term of the last search; source is the id of the chosen tab, where "all"
     * means every enabled source; page is the 1-based page the next result request asks for.
     */
    String keyword;
    String source;
    int page = 1;
    /**
     * Set only by searchAllSources: true until the first non-empty page-1 reply replaces the list.
     */
    boolean firstLoad;

    /**
     * Static, so other classes can read it without an instance; true from initViews until
     * onDestroy.
     */
    public static boolean isOpen = false;

    @Override
    protected void initViews() {
        super.initViews();
        isOpen = true;
        EventBus.getDefault().register(this);
        initListeners();
        initLists();
        // Listeners and lists are built before the intent is read, because applySearchData's
        // setText goes through the text watcher and needs the tabs and adapters in place.
        Intent intent = getIntent();
        Data.SearchData searchData = (Data.SearchData) intent.getSerializableExtra("searchData");
        if (searchData != null) {
            applySearchData(searchData);
        } else {
            loadHotSearch();
            // JuheActivity passes only its source: preselect that tab.
            if (intent.hasExtra("source")) preselectSource(intent.getStringExtra("source"));
        }
    }

    @OnClick
    public void clear() {
        // setText("") fires the watcher with empty text, which hides results and shows the hot
        // list; the hot searches are then fetched again.
        searchMode = MODE_SUGGEST;
        etInput.setText("");
        resultAdapter.clear();
        loadHotSearch();
    }

    @OnClick
    public void delete() {
        // In suggest mode, setText of the shortened text makes the watcher request suggestions,
        // e.g. "ab" becomes "a" and suggestions for "a" are fetched.
        searchMode = MODE_SUGGEST;
        String input = etInput.getText().toString();
        // When the field is already empty, no text change happens and the watcher does not run, so
        // results are cleared and hot searches reloaded here.
        if (!TextUtils.isEmpty(input)) {
            etInput.setText(input.substring(0, input.length() - 1));
        } else {
            resultAdapter.clear();
            loadHotSearch();
        }
    }

    @OnClick
    public void inputOther() {
        DialogManager.getInstance().showInputDialog(activity);
    }

    @Override
    protected void onDestroy() {
        isOpen = false;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(SearchEvent event) {
        applySearchData(event.searchData);
    }

    private void applySearchData(Data.SearchData searchData) {
        // source and keyword are set before setText because, with searchMode at MODE_INWEB,
        // setText runs afterTextChanged, which calls startSearch with these values.
        source = searchData.source;
        keyword = searchData.key;
        searchMode = MODE_INWEB;
        etInput.setText(searchData.key);
        preselectSource(source);
    }

    /**
     * Looks up the tab whose source id equals the given one and selects it through the handler
     * after 450 ms.
     */
    private void preselectSource(String source) {
        List<SourceDefine> sourceDefines = sourceAdapter.getData();
        // Positions are those of the source tabs; falls back to position 0 (the "all" entry) when
        // the source is unknown.
        int defaultPos = 0;
        if (sourceDefines != null) {
            for (int i = 0; i < sourceDefines.size(); i++) {
                SourceDefine sourceDefine = sourceDefines.get(i);
                if (sourceDefine.getSource().equals(source)) {
                    defaultPos = i;
                    break;
                }
            }
        }
        final int position = defaultPos;
        handler.postDelayed(() -> selectSource(position), 450L);
    }

    private void loadHotSearch() {
        // Shows only the spinner while the request runs; a reply shows the hot list, and an error
        // only hides the spinner.
        spin_kit.setVisibility(View.VISIBLE);
        hotSearchRv.setVisibility(View.GONE);
        llNull.setVisibility(View.GONE);
        recyclerview.setVisibility(View.GONE);
        ServerApi.getHotSearch(new JsonCallback<String>(activity, String.class) {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                searchMode = MODE_INWEB;
                spin_kit.setVisibility(View.GONE);
            }

            @Override
            public void onSuccessList(List<String> data, boolean more) {
                searchMode = MODE_INWEB;
                hotSearchRv.setVisibility(View.VISIBLE);
                spin_kit.setVisibility(View.GONE);
                hotSearchAdapter.setItems(data);
            }
        });
    }

    private void initLists() {
        initSources();
        initLetters();
        initHotSearch();
        initResults();
        // The suggestion source is fetched asynchronously; until it arrives, loadSuggestions sends
        // no request.
        loadSourceDefine();
    }

    private void initHotSearch() {
        hotSearchRv.setSelectedItemAtCentered(true);
        int spacing = (int) getResources().getDimension(R.dimen.w_35);
        hotSearchRv.setSpacingWithMargins(spacing, spacing);
        hotSearchRv.setLayoutManager(new TvFlexboxLayoutManager(activity));
        hotSearchRv.setAdapter(hotSearchAdapter = new SearchTextRecyclerAdapter(activity, 2));
        hotSearchRv.setOnItemListener(new com.owen.tvrecyclerview.widget.SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                String item = hotSearchAdapter.getItem(position);
                etInput.setText(item);
            }
        });
    }

    private void initLetters() {
        int spacing = (int) getResources().getDimension(R.dimen.w_10);
        zmRecyclerview.setSpacingWithMargins(spacing, spacing);
        // Six columns over the 36 entries of letters give six rows.
        zmRecyclerview.setLayoutManager(new GridLayoutManager(activity, 6));
        zmRecyclerview.setAdapter(letterAdapter = new SearchTextRecyclerAdapter(activity, 3));
        zmRecyclerview.setOnItemListener(new com.owen.tvrecyclerview.widget.SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                String item = letterAdapter.getItem(position);
                // Letters switch to suggest mode, so each appended character fetches suggestions
                // rather than starting a search.
                searchMode = MODE_SUGGEST;
                etInput.append(item);
            }
        });
        letterAdapter.setItems(Arrays.asList(letters));
    }

    /**
     * Tabs are the sources whose search config is present and enabled, with a synthetic "all" tab
     * inserted at index 0, e.g. prefs [A enabled, B without search, C disabled] give tabs [all,
     * A], and source starts as "all".
     */
    private void initSources() {
        int sourcePadding = (int) getResources().getDimension(R.dimen.w_60);
        sourceRv.setSelectedItemOffset(sourcePadding, sourcePadding);
        Resources resources = getResources();
        int horizontalSpace = (int) resources.getDimension(R.dimen.w_45);
        int verticalSpace = (int) resources.getDimension(R.dimen.w_15);
        sourceRv.setSpacingWithMargins(horizontalSpace, verticalSpace);
        sourceRv.setAdapter(sourceAdapter = new SearchSourceRecyclerAdapter(activity, true));
        sourceRv.setOnItemListener(new com.owen.tvrecyclerview.widget.SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                SourceDefine item = sourceAdapter.getItem(position);
                source = item.getSource();
                startSearch();
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                SourceDefine item = sourceAdapter.getItem(position);
                source = item.getSource();
            }
        });
        List<SourceDefine> sourceDefines = SettingsPrefs.getSourceDefines();
        // With no configured sources the tab list stays empty, source stays null and a toast asks
        // the user to restart.
        if (sourceDefines == null || sourceDefines.size() == 0) {
            ToastUtils.showToast("配置源出错，请退出APP重试！");
            return;
        }
        List<SourceDefine> items = new ArrayList<>();
        for (SourceDefine sourceDefine : sourceDefines) {
            if (sourceDefine.getSearch() != null && sourceDefine.getSearch().isEnable()) {
                items.add(sourceDefine);
            }
        }
        SourceDefine sourceDefine = new SourceDefine();
        sourceDefine.setSource("all");
        sourceDefine.setName("聚合搜索");
        items.add(0, sourceDefine);
        sourceAdapter.setItems(items);
        source = items.get(0).getSource();
    }

    private void initListeners() {
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);
        // Offline, the other-input button is made visible; online, focus is moved to it after 350
        // ms.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            inputOther.setVisibility(View.VISIBLE);
        } else {
            handler.postDelayed(this::focusInputOther, 350L);
        }
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The local keyword shadows the field; the field is updated only in web mode.
                String keyword = s.toString();
                if (TextUtils.isEmpty(keyword)) {
                    // Empty text swaps back to the hot list without any request.
                    recyclerview.setVisibility(View.GONE);
                    hotSearchRv.setVisibility(View.VISIBLE);
                } else {
                    if (MODE_SUGGEST == searchMode) {
                        loadSuggestions(keyword);
                    } else if (MODE_INWEB == searchMode) {
                        MediaSearchActivity.this.keyword = keyword;
                        startSearch();
                    }
                }
            }
        });
        etInput.setOnEditorActionListener(this::onEditorAction);
    }

    /**
     * Handles the IME search key; empty input returns false so the key is not consumed, and
     * otherwise the keyboard is hidden and the text is dispatched by mode, as in the watcher.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String input = etInput.getText().toString();
            if (TextUtils.isEmpty(input)) {
                return false;
            }
            toggleSoftInput(etInput, false);
            if (MODE_SUGGEST == searchMode) {
                loadSuggestions(input);
            } else if (MODE_INWEB == searchMode) {
                keyword = input;
                startSearch();
            }
            return true;
        }
        return false;
    }

    private void focusInputOther() {
        inputOther.requestFocus();
    }

    private void selectSource(int position) {
        sourceRv.setSelection(position);
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Uses the fields page, keyword and source as they are when the call is made; a reply that
     * arrives after the keyword changed is dropped.
     */
    private void loadSearchResults() {
        if ("all".equals(source)) {
            searchAllSources();
            return;
        }
        final String word = keyword;
        ServerApi.searchMedia(source, page, keyword, new JsonCallback<MediaItemEntity>(activity, MediaItemEntity.class) {

            private void selectDefault() {
                int position = sourceRv.getSelectedPosition();
                // getSelectedPosition returns -1 when no tab is selected, so tab 0 is used
                // instead.
                if (position == -1) position = 0;
                sourceRv.setSelection(position);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                if (!attached || !word.equals(keyword)) return;
                spin_kit.setVisibility(View.GONE);
                // Only an error on page 1 shows the empty view; an error on a later page just
                // hides the spinner.
                if (page == 1) {
                    llNull.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccessList(List<MediaItemEntity> data, boolean more) {
                if (!attached || !word.equals(keyword)) return;
                recyclerview.setVisibility(View.VISIBLE);
                spin_kit.setVisibility(View.GONE);
                recyclerview.finishLoadMore();
                recyclerview.setHasMoreData(more);
                if (data != null && data.size() > 0) {
                    // Each item's state text is set to the name of the source it came from, looked
                    // up in the settings.
                    for (MediaItemEntity item : data) {
                        SourceDefine sourceDefine = SettingsPrefs.getSourceDefine(item.source);
                        item.setState("来源：" + sourceDefine.name);
                    }
                }
                // Page 1 replaces the list; when the server reports more, page 2 is requested at
                // once, e.g. page 1 with more=true sets page to 2 and the page-2 reply is appended
                // by the else branch, and further pages come only from load-more.
                if (page == 1) {
                    if (data == null || data.size() == 0) {
                        llNull.setVisibility(View.VISIBLE);
                    }
                    resultAdapter.setItems(data);
                    recyclerview.setSelectedPosition(0);
                    if (more) {
                        page++;
                        loadSearchResults();
                    }
                    handler.postDelayed(this::selectDefault, 350L);
                } else {
                    resultAdapter.addItems(data);
                }
            }
        });
    }

    /**
     * 26 letters followed by 10 digits, 36 entries in all.
     */
    private String[] letters = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z",
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"
    };
    /**
     * Null until getTrdSearchSources succeeds; an error leaves it null.
     */
    SourceDefine defaultSource = null;

    private void loadSourceDefine() {
        ServerApi.getTrdSearchSources(new JsonCallback<SourceDefine>(activity, SourceDefine.class) {
            @Override
            public void onSuccess(SourceDefine result) {
                defaultSource = result;
            }
        });
    }

    private void startSearch() {
        // An empty keyword leaves everything as it is; otherwise the list is cleared and the grid
        // scrolled to the top before page 1 is requested.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        page = 1;
        spin_kit.setVisibility(View.VISIBLE);
        hotSearchRv.setVisibility(View.GONE);
        recyclerview.setVisibility(View.GONE);
        llNull.setVisibility(View.GONE);
        resultAdapter.clear();
        recyclerview.smoothScrollToPosition(0);
        loadSearchResults();
    }

    private void loadSuggestions(String keyword) {
        spin_kit.setVisibility(View.VISIBLE);
        hotSearchRv.setVisibility(View.GONE);
        llNull.setVisibility(View.GONE);
        recyclerview.setVisibility(View.GONE);
        // Suggestions are shown in the hot-search list and share its adapter; both outcomes return
        // to MODE_INWEB, so the next edit searches.
        JsonCallback<String> callback = new JsonCallback<String>(activity, String.class) {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                searchMode = MODE_INWEB;
                spin_kit.setVisibility(View.GONE);
            }

            @Override
            public void onSuccessList(List<String> data, boolean more) {
                searchMode = MODE_INWEB;
                spin_kit.setVisibility(View.GONE);
                hotSearchRv.setVisibility(View.VISIBLE);
                hotSearchAdapter.setItems(data);
            }
        };
        // Nothing is requested while defaultSource is null.
        if (defaultSource != null) {
            SearchFieldEntity fieldEntity = new SearchFieldEntity();
            fieldEntity.setKey(keyword);
            ServerApi.searchSingleSource(activity, defaultSource, fieldEntity, callback);
        }
    }

    private void searchAllSources() {
        // On page 1 the first non-empty reply from any source replaces the list; later replies
        // append, so the order depends on which source answers first.
        firstLoad = page == 1;
        // Replies that arrive after the keyword changed are dropped.
        final String word = keyword;
        // Sends one request per tab, skipping the synthetic "all" tab, so n enabled sources give n
        // parallel requests.
        List<SourceDefine> defineList = sourceAdapter.getData();
        for (SourceDefine define : defineList) {
            if ("all".equals(define.source)) {
                continue;
            }
            // Each source is asked for the current page; a load-more asks for the next one.
            ServerApi.searchMedia(define.source, page, keyword, new JsonCallback<MediaItemEntity>(activity, MediaItemEntity.class) {

                @Override
                public void onError(int code, String msg) {
                    // A failing source only hides the spinner; unlike single-source mode, no empty
                    // view is shown.
                    if (!attached || !word.equals(keyword)) return;
                    spin_kit.setVisibility(View.GONE);
                }

                @Override
                public void onSuccessList(List<MediaItemEntity> data, boolean more) {
                    if (!attached || !word.equals(keyword)) return;
                    recyclerview.setVisibility(View.VISIBLE);
                    spin_kit.setVisibility(View.GONE);
                    recyclerview.finishLoadMore();
                    // Each reply overwrites hasMoreData, so the last source to answer decides
                    // whether load-more fires.
                    recyclerview.setHasMoreData(more);
                    List<MediaItemEntity> items = new ArrayList<>();
                    if (data != null && data.size() > 0) {
                        for (MediaItemEntity item : data) {
                            SourceDefine sourceDefine = SettingsPrefs.getSourceDefine(item.source);
                            // Items are copied field by field into new entities that carry source,
                            // state label, name, url and image.
                            MediaItemEntity copy = new MediaItemEntity();
                            copy.setSource(item.getSource());
                            copy.setState("来源：" + sourceDefine.name);
                            copy.setName(item.getName());
                            copy.setUrl(item.getUrl());
                            copy.setImage(item.getImage());
                            items.add(copy);
                        }
                        if (firstLoad) {
                            firstLoad = false;
                            resultAdapter.setItems(items);
                            handler.postDelayed(this::selectDefault, 350L);
                        } else {
                            resultAdapter.addItems(items);
                        }
                    }
                }

                private void selectDefault() {
                    // Tab 0 is the "all" tab.
                    sourceRv.setSelection(0);
                }
            });
        }
    }

    private void initResults() {
        recyclerview.setAdapter(resultAdapter = new MediaSeriesMAdapter(activity, 0));
        Resources resources = getResources();
        int horizontalSpace = (int) resources.getDimension(R.dimen.w_45);
        int verticalSpace = (int) resources.getDimension(R.dimen.w_45);
        recyclerview.setSpacingWithMargins(horizontalSpace, verticalSpace);
        resources.getDimension(R.dimen.w_100);
        recyclerview.setLayoutManager(new TvFlexboxLayoutManager(activity));
        recyclerview.setOnItemListener(new com.owen.tvrecyclerview.widget.SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                MediaItemEntity item = resultAdapter.getItem(position);
                // The item's url is passed as the "path" extra, next to its name, image and
                // source.
                startActivity(new Intent(MediaSearchActivity.this.activity, MediaDetailsActivity.class)
                        .putExtra("name", item.getName())
                        .putExtra("image", item.getImage())
                        .putExtra("source", item.getSource())
                        .putExtra("path", item.getUrl()));
            }
        });
        recyclerview.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Next page for the current source; in "all" mode the next page of every source.
                page++;
                loadSearchResults();
            }
        });
    }

    private void toggleSoftInput(EditText editText, boolean show) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // Only the hide branch is used in this class; it also sets the window's soft input
            // state to hidden.
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        } else {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

}
