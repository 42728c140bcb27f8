/*
 * Fills FilterSourceDialog's list field from the inflated view and makes the hold view call
 * doDismiss. unbind undoes both.
 */
package com.callevex.tvseries.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.callevex.tvseries.R;

/**
 * Binds the source list, and makes a click on dialogHoldView (left of the panel) close the dialog.
 */
public class FilterSourceDialog_ViewBinding<T extends FilterSourceDialog> implements Unbinder {

    protected T target;
    private View view;

    @UiThread
    public FilterSourceDialog_ViewBinding(final T target, View source) {
        this.target = target;

        target.filterSourceRv = Utils.findRequiredViewAsType(source, R.id.filterSourceRv, "field 'filterSourceRv'", TvRecyclerView.class);
        // Like the field lookup, this fails with an exception when the layout lacks the view.
        view = Utils.findRequiredView(source, R.id.dialogHoldView, "method 'doDismiss'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) { target.doDismiss(); }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, since the target was cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.filterSourceRv = null;

        // Removing the listener drops its hold on the target dialog.
        view.setOnClickListener(null);
        view = null;

        this.target = null;
    }
}
