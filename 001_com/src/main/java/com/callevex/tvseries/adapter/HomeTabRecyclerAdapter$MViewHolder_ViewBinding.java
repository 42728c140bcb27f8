/*
 * Looks up the home tab holder's tab label by id in the inflated item view and stores it in tvTab,
 * throwing if the view is missing or not a TextView. unbind nulls that field and the target, and
 * it throws when called a second time.
 */
package com.callevex.tvseries.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

public class HomeTabRecyclerAdapter$MViewHolder_ViewBinding<T extends HomeTabRecyclerAdapter.MViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public HomeTabRecyclerAdapter$MViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.tvTab = Utils.findRequiredViewAsType(source, R.id.tvTab, "field 'tvTab'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.tvTab = null;
        this.target = null;
    }
}
