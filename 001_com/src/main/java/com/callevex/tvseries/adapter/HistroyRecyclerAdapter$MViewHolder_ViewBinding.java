/*
 * Looks up the history item holder's five views by id in the inflated item view: the cover image,
 * the source name and title texts, the delete overlay layout and the content layout. Each is
 * checked against its expected type, and a missing or mismatched view throws. unbind nulls all
 * five fields and the target.
 */
package com.callevex.tvseries.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

public class HistroyRecyclerAdapter$MViewHolder_ViewBinding<T extends HistroyRecyclerAdapter.MViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public HistroyRecyclerAdapter$MViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.ivGridCover = Utils.findRequiredViewAsType(source, R.id.ivGridCover, "field 'ivGridCover'", ImageView.class);
        target.tvSourceName = Utils.findRequiredViewAsType(source, R.id.tv_source_name, "field 'tvSourceName'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rlDelete = Utils.findRequiredViewAsType(source, R.id.rlDelete, "field 'rlDelete'", RelativeLayout.class);
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'contentLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        // A null target means the bindings were already cleared, so a second unbind throws.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.ivGridCover = null;
        t.tvSourceName = null;
        t.tvTitle = null;
        t.rlDelete = null;
        t.contentLayout = null;
        this.target = null;
    }
}
