package com.callevex.tvseries.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

/**
 * Binds the poster card's cover, state and title by id. It fails if one is missing from the
 * layout; unbind throws if it is called again after clearing.
 */
public class MediaSeriesMAdapter$MViewHolder_ViewBinding<T extends MediaSeriesMAdapter.MViewHolder> implements Unbinder {
    /**
     * Null after unbind; a second call checks this and throws.
     */
    protected T target;

    @UiThread
    public MediaSeriesMAdapter$MViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        // These fields are written from this class, so none of them may be private in MViewHolder.
        target.ivGridCover = Utils.findRequiredViewAsType(source, R.id.ivGridCover, "field 'ivGridCover'", ImageView.class);
        target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.ivGridCover = null;
        t.tvState = null;
        t.tvTitle = null;
        // This is cleared after the views, so any later unbind throws.
        this.target = null;
    }
}
