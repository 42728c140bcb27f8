/*
 * Looks up the source item holder's title text and check mark image by id in the inflated view,
 * and stores them on the holder. A missing or wrongly typed view throws. unbind nulls both fields
 * and the target, and it throws if called a second time.
 */
package com.callevex.tvseries.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

public class DetailsSourceRecyclerAdapter$MViewHolder_ViewBinding<T extends DetailsSourceRecyclerAdapter.MViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public DetailsSourceRecyclerAdapter$MViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.ivCheck = Utils.findRequiredViewAsType(source, R.id.ivCheck, "field 'ivCheck'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.tv_title = null;
        t.ivCheck = null;
        this.target = null;
    }
}
