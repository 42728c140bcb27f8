/*
 * Sets the poster holder's cover and title fields when it is built and clears them in unbind. The
 * holder's zoomView is not bound here; the holder casts it from the item view itself.
 */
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
 * Binds the cover and title views of a poster. A missing id fails here.
 */
public class DetailsMoreRecyclerAdapter$MViewHolder_ViewBinding<T extends DetailsMoreRecyclerAdapter.MViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public DetailsMoreRecyclerAdapter$MViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        // Both lookups throw if the id is missing or its view has another type.
        target.ivGridCover = Utils.findRequiredViewAsType(source, R.id.ivGridCover, "field 'ivGridCover'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        // Reached only when unbind runs a second time.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.ivGridCover = null;
        t.tvTitle = null;
        this.target = null;
    }
}
