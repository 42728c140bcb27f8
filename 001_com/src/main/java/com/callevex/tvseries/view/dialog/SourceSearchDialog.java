/*
 * Bottom sheet that lists search results in a TV RecyclerView and lets the caller look a result up
 * by index. Results arrive in batches through addSearchResults, which appends them to the dialog's
 * own list and passes the batch to the adapter. getSearchResult reads that list, so its indexes
 * follow the order in which the batches arrived.
 */
package com.callevex.tvseries.view.dialog;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.callevex.tvseries.R;
import com.callevex.tvseries.adapter.SourceAllSearchRvAdapter;
import com.callevex.tvseries.model.SourceSearchEntity;
import com.callevex.tvseries.util.RecyclerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SourceSearchDialog extends BaseDialog {

    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.sourceSearchRv)
    TvRecyclerView sourceSearchRv;
    List<SourceSearchEntity> searchResults = new ArrayList<>();
    SourceAllSearchRvAdapter adapter;
    public SourceSearchDialog(Context context, TvRecyclerView.OnItemListener l) {
        super(context,R.layout.dialog_source_search,R.style.dialog_bottommenu);
        adapter = new SourceAllSearchRvAdapter(context);
        sourceSearchRv.addItemDecoration(new RecyclerItemDecoration(0, 18, 0, 18));
        int px100 = (int) context.getResources().getDimension(R.dimen.w_100);
        sourceSearchRv.setSelectedItemOffset(px100, px100);
        sourceSearchRv.setAdapter(adapter);
        // Selection handling is left to the caller's item listener.
        sourceSearchRv.setOnItemListener(l);
    }

    /**
     * The count label is refreshed even for an empty or null batch and always shows the running
     * total, so batches of 3 and then 2 show 5. The batch goes to the adapter as given.
     */
    public void addSearchResults(List<SourceSearchEntity> list) {
        if (null != list && list.size() > 0) {
            searchResults.addAll(list);
        }
        tv_count.setText("共搜索到" + searchResults.size() + "条资源");
        adapter.addItems(list);
    }
    /**
     * ArrayList.get throws IndexOutOfBoundsException for an index beyond the results added so far.
     */
    public SourceSearchEntity getSearchResult(int idx) {
        return searchResults.get(idx);
    }
    @OnClick
    public void doDismiss() {
        dismiss();
    }

    @Override
    public void show() {
        super.show();
    }
}
