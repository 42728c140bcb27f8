/*
 * Looks up NetErrorDialog's required reloadContent view and attaches a debouncing click listener
 * to it. unbind removes that listener, drops the view and clears target, so a second unbind throws
 * IllegalStateException.
 */
package com.callevex.tvseries.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

public class NetErrorDialog_ViewBinding<T extends NetErrorDialog> implements Unbinder {

    protected T target;

    private View view;

    @UiThread
    public NetErrorDialog_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted handler name is used only in the error raised when reloadContent is missing.
        view = Utils.findRequiredView(source, R.id.reloadContent, "method 'OnReload'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                throw null;
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        view.setOnClickListener(null);
        view = null;

        this.target = null;
    }
}
