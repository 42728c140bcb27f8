/*
 * Fills the list from the application-wide video configs, then moves the selection to the entry
 * whose source equals the current source. A click closes the menu, then looks up the item and
 * hands it to the listener.
 */
package com.callevex.tvseries.view.dialog;

import android.content.Context;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.callevex.tvseries.IApplication;
import com.callevex.tvseries.R;
import com.callevex.tvseries.adapter.FilterSourceRecyclerAdapter;
import com.callevex.tvseries.model.VideoConfigEntity;

import java.util.List;

/**
 * Right-side menu of the free video sources; the current source gets the focus, and a click
 * closes the menu and passes the chosen source to the listener.
 */
public class FilterSourceDialog extends BaseDialog {

    @BindView(R.id.filterSourceRv)
    TvRecyclerView filterSourceRv;

    FilterSourceRecyclerAdapter adapter;
    OnSourceSelectedListener listener;

    public FilterSourceDialog(Context context, OnSourceSelectedListener listener) {
        super(context, R.layout.dialog_filter_source, R.style.dialog_rightmenu);
        this.listener = listener;
        filterSourceRv.setAdapter(adapter = new FilterSourceRecyclerAdapter(context));
        filterSourceRv.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View view, int position) {
                // The menu closes even when the position has no item; only the callback is
                // skipped.
                dismiss();
                VideoConfigEntity item = adapter.getItem(position);
                if (item != null) {
                    listener.onSourceSelected(item);
                }
            }
        });

        // Sources are loaded at start; before that the list stays empty.
        List<VideoConfigEntity> configs = IApplication.getInstance().getVideoConfigs();
        // Null configs leave the list empty with nothing selected.
        if (configs != null) {
            adapter.setItems(configs);
            String current = IApplication.getInstance().getCurrentSource();
            for (int i = 0; i < configs.size(); i++) {
                // A null source never matches, and a null current source matches nothing, because
                // equals(null) is false. With duplicate sources the first wins, due to the break.
                if (configs.get(i).getSource() != null && configs.get(i).getSource().equals(current)) {
                    // The index in configs is the adapter position, since setItems was given the
                    // same list just before.
                    filterSourceRv.setSelection(i);
                    break;
                }
            }
        }
    }

    @OnClick(R.id.dialogHoldView)
    public void doDismiss() {
        dismiss();
    }

    public interface OnSourceSelectedListener {
        void onSourceSelected(VideoConfigEntity videoConfig);
    }
}
