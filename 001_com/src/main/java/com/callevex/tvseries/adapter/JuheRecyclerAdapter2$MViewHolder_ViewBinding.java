package com.callevex.tvseries.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

/**
 * Binds the channel name by id. It fails if tv_title is missing from the layout; unbind throws
 * if it is called again after clearing.
 */
public class JuheRecyclerAdapter2$MViewHolder_ViewBinding<T extends JuheRecyclerAdapter2.MViewHolder> implements Unbinder {
    /**
     * Null after unbind; a second call checks this and throws.
     */
    protected T target;

    @UiThread
    public JuheRecyclerAdapter2$MViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        // The field is written from this class, so tvTitle must not be private.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.tvTitle = null;
        // This is cleared last, so any later unbind throws.
        this.target = null;
    }
}
