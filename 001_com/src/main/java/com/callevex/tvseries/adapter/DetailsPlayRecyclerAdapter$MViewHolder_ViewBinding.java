/*
 * Looks up the play item holder's title text and its slanted last-played badge by id in the
 * inflated item view, and stores them in the holder's fields. A missing view, or one of the wrong
 * type, throws. unbind reverses this by nulling both fields and the target.
 */
package com.callevex.tvseries.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.haozhang.lib.SlantedTextView;
import com.callevex.tvseries.R;

public class DetailsPlayRecyclerAdapter$MViewHolder_ViewBinding<T extends DetailsPlayRecyclerAdapter.MViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public DetailsPlayRecyclerAdapter$MViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.tvPlay = Utils.findRequiredViewAsType(source, R.id.tv_play, "field 'tvPlay'", TextView.class);
        target.lastPlay = Utils.findRequiredViewAsType(source, R.id.lastPlay, "field 'lastPlay'", SlantedTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.tvPlay = null;
        t.lastPlay = null;
        this.target = null;
    }
}
