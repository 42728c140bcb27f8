package com.callevex.tvseries.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

/**
 * Binds the word or key label by id. It fails if tv_filter is missing from the layout; unbind
 * throws if it is called again after clearing.
 */
public class SearchTextRecyclerAdapter$MViewHolder_ViewBinding<T extends SearchTextRecyclerAdapter.MViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public SearchTextRecyclerAdapter$MViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when tv_filter is absent or is not a TextView. The quoted
        // field name goes into that message.
        target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tvFilter'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target marks this binding as spent, so a second unbind reaches the throw above.
        t.tvFilter = null;
        this.target = null;
    }
}
