/*
 * Binds the four views of a ModuleMyHistoryRecyclerAdapter item holder. The constructor finds each
 * view by id in the item view and assigns it to the holder's field, and unbind sets those fields
 * and the stored target to null. A view id missing from the layout makes construction fail, and
 * calling unbind twice throws IllegalStateException.
 */
package com.callevex.tvseries.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

public class ModuleMyHistoryRecyclerAdapter$MViewHolder_ViewBinding<T extends ModuleMyHistoryRecyclerAdapter.MViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ModuleMyHistoryRecyclerAdapter$MViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivGridCover = Utils.findRequiredViewAsType(source, R.id.ivGridCover, "field 'ivGridCover'", ImageView.class);
    target.tvSourceName = Utils.findRequiredViewAsType(source, R.id.tv_source_name, "field 'tvSourceName'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is the only marker of live bindings, it is cleared last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivGridCover = null;
    target.tvSourceName = null;
    target.tvTitle = null;
    target.layoutContent = null;

    this.target = null;
  }
}
