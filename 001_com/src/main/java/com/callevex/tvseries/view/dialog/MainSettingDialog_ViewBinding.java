/*
 * Wires MainSettingDialog's title and item container fields from the inflated layout and routes
 * clicks on dialogHoldView to doDismiss through a debouncing listener. unbind nulls both fields,
 * detaches the listener and clears target, so a second unbind throws.
 */
package com.callevex.tvseries.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

public class MainSettingDialog_ViewBinding<T extends MainSettingDialog> implements Unbinder {

    protected T target;
    private View view;

    @UiThread
    public MainSettingDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.tvTiltle = Utils.findRequiredViewAsType(source, R.id.tvTiltle, "field 'tvTiltle'", TextView.class);
        target.scrollContaner = Utils.findRequiredViewAsType(source, R.id.scrollContaner, "field 'scrollContaner'", LinearLayout.class);
        // The hold view is kept in a field so unbind can remove its listener; the quoted handler
        // name appears in the error if the id is missing.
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTiltle = null;
        target.scrollContaner = null;

        view.setOnClickListener(null);
        view = null;

        this.target = null;
    }
}
