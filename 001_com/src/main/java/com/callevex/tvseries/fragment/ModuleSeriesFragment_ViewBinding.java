package com.callevex.tvseries.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.callevex.tvseries.R;

/**
 * Binds seriesVideoRv for ModuleSeriesFragment and the four tabs built on it (they have no
 * binding of their own, so ButterKnife takes this one); unbind may be called only once.
 */
public class ModuleSeriesFragment_ViewBinding<T extends ModuleSeriesFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ModuleSeriesFragment_ViewBinding(T target, View source) {
        this.target = target;
        // Throws if the layout lacks seriesVideoRv or it is not a TvRecyclerView.
        target.seriesVideoRv = Utils.findRequiredViewAsType(source, R.id.seriesVideoRv, "field 'seriesVideoRv'", TvRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = target;
        // A second unbind throws.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        t.seriesVideoRv = null;
        // Clearing target is what makes a second unbind throw.
        target = null;
    }
}
