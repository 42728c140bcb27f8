/*
 * Binding class for MediaInfoDialog that looks up a required TextView with id tv_content in the
 * given source view; findRequiredViewAsType throws if that view is missing or is not a TextView.
 */
package com.callevex.tvseries.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

public class MediaInfoDialog_ViewBinding<T extends MediaInfoDialog> implements Unbinder {

    protected T target;

    @UiThread
    public MediaInfoDialog_ViewBinding(T target, View source) {
        TextView tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        throw null;
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        throw null;
    }
}
