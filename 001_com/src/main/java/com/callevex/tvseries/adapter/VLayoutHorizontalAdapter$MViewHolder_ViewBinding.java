package com.callevex.tvseries.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

/**
 * Binds the row's horizontal list by id. It fails if horizontalRv is missing from the layout;
 * unbind throws if it is called again after clearing.
 */
public class VLayoutHorizontalAdapter$MViewHolder_ViewBinding<T extends VLayoutHorizontalAdapter.MViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public VLayoutHorizontalAdapter$MViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        // The view under horizontalRv must be a TvRecyclerView; any other type fails here.
        target.horizontalRv = Utils.findRequiredViewAsType(source, R.id.horizontalRv, "field 'horizontalRv'", TvRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.horizontalRv = null;
        // Nulling target makes a second unbind throw instead of clearing again.
        this.target = null;
    }
}
