/*
 * Wires the one TextView of a MediaTMRecyclerAdapter item holder. The constructor finds tv_filter
 * in the item view and stores it in the holder. unbind sets that field and the stored target to
 * null, so a second unbind call throws IllegalStateException.
 */
package com.callevex.tvseries.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

public class MediaTMRecyclerAdapter$MViewHolder_ViewBinding<T extends MediaTMRecyclerAdapter.MViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MediaTMRecyclerAdapter$MViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tvFilter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvFilter = null;

    this.target = null;
  }
}
