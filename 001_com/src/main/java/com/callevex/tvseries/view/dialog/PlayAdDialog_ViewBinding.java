/*
 * Binds PlayAdDialog's close view and ad image view from the inflated layout and throws if either
 * id is missing or is not an ImageView. unbind nulls both fields and target, so a repeated unbind
 * throws IllegalStateException.
 */
package com.callevex.tvseries.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

public class PlayAdDialog_ViewBinding<T extends PlayAdDialog> implements Unbinder {

    protected T target;

    @UiThread
    public PlayAdDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
        target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.iv_close = null;
        target.iv_image = null;

        this.target = null;
    }
}
