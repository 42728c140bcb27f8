/*
 * Binds OtherInputDialog's QR image view from the inflated layout and throws if the id is missing
 * or is not an ImageView. On unbind it nulls that field and target, so a repeated unbind throws
 * IllegalStateException.
 */
package com.callevex.tvseries.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

public class OtherInputDialog_ViewBinding<T extends OtherInputDialog> implements Unbinder {
    protected T target;

    @UiThread
    public OtherInputDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivQrcode = null;

        this.target = null;
    }
}
