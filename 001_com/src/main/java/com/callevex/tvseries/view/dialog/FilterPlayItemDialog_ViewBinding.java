/*
 * Fills FilterPlayItemDialog's two list fields from the inflated view and wires the hold view to
 * doDismiss. unbind clears those fields and the listener again.
 */
package com.callevex.tvseries.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;
import com.callevex.tvseries.view.TVRecyclerView;

/**
 * Binds the line and episode lists, and makes a click on dialogHoldView (above the panel) close
 * the dialog.
 */
public class FilterPlayItemDialog_ViewBinding<T extends FilterPlayItemDialog> implements Unbinder {

    protected T target;
    private View view;

    @UiThread
    public FilterPlayItemDialog_ViewBinding(final T target, View source) {
        this.target = target;

        target.filterXianlu = Utils.findRequiredViewAsType(source, R.id.filterXianlu, "field 'filterXianlu'", TVRecyclerView.class);
        target.filterJuji = Utils.findRequiredViewAsType(source, R.id.filterJuji, "field 'filterJuji'", TVRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.dialogHoldView, "method 'doDismiss'");
        // The debouncing listener drops repeat clicks until the next main-loop pass, so a double
        // press calls doDismiss once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) { target.doDismiss(); }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.filterXianlu = null;
        target.filterJuji = null;

        // The listener holds target, so removing it stops the view from keeping the dialog alive.
        view.setOnClickListener(null);
        view = null;

        this.target = null;
    }
}
