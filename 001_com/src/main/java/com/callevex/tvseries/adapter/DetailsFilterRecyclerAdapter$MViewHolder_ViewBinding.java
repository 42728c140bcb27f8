/*
 * Fills the tab holder's label and marker fields when it is built and clears them in unbind. The
 * two markers are bound as plain View, since only their visibility is changed.
 */
package com.callevex.tvseries.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

/**
 * Binds the label and both marker views of an episode-group tab. A missing id fails here.
 */
public class DetailsFilterRecyclerAdapter$MViewHolder_ViewBinding<T extends DetailsFilterRecyclerAdapter.MViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public DetailsFilterRecyclerAdapter$MViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tvFilter'", TextView.class);
        // findRequiredView does no cast, so the marker views may be of any type.
        target.dirFouce = Utils.findRequiredView(source, R.id.dir_fouce, "field 'dirFouce'");
        target.dirSelect = Utils.findRequiredView(source, R.id.dir_select, "field 'dirSelect'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        // target is null only after an earlier unbind.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.tvFilter = null;
        t.dirFouce = null;
        t.dirSelect = null;
        this.target = null;
    }
}
