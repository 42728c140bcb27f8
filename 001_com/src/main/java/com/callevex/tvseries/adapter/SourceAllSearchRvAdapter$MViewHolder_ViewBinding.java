/*
 * Copies the title and name TextViews of one search-hit row into the holder's fields when the
 * holder is built, and unbind nulls them again; the holder's fields are only usable between these
 * two calls.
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
 * Binds the source and title views of a search hit. A missing id fails here.
 */
public class SourceAllSearchRvAdapter$MViewHolder_ViewBinding<T extends SourceAllSearchRvAdapter.MViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public SourceAllSearchRvAdapter$MViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is nulled at the end of the first unbind, so a second call takes this branch and
        // throws.
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.tvTitle = null;
        t.tvName = null;
        this.target = null;
    }
}
