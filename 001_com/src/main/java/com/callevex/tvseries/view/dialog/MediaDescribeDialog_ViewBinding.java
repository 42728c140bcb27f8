/*
 * Binds MediaDescribeDialog's description text view from the inflated layout and throws if the id
 * is absent or is not a TextView. unbind nulls the field and clears target, so running unbind
 * again throws IllegalStateException.
 */
package com.callevex.tvseries.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

public class MediaDescribeDialog_ViewBinding<T extends MediaDescribeDialog> implements Unbinder {

    protected T target;

    @UiThread
    public MediaDescribeDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.tvDescribe = Utils.findRequiredViewAsType(source, R.id.tv_describe, "field 'tvDescribe'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvDescribe = null;

        this.target = null;
    }
}
