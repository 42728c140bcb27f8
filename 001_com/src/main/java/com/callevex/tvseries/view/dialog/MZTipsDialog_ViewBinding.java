/*
 * Fills MZTipsDialog's five view fields from the inflated layout and checks that each id exists
 * and has the expected widget type. unbind nulls all five fields so the dialog no longer holds the
 * views. A second unbind throws, because target is cleared at the end of the first.
 */
package com.callevex.tvseries.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

public class MZTipsDialog_ViewBinding<T extends MZTipsDialog> implements Unbinder {

    protected T target;

    @UiThread
    public MZTipsDialog_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or cannot be cast to the given
        // class; the quoted field name appears in that message.
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tvRight, "field 'tvRight'", TextView.class);
        target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tvLeft, "field 'tvLeft'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.llContent = null;
        target.tvRight = null;
        target.tvLeft = null;
        target.tvTitle = null;
        target.content = null;

        this.target = null;
    }
}
