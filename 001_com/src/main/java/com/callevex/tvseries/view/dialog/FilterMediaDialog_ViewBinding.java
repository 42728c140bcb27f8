/*
 * Binds FilterMediaDialog's four category labels and five TvRecyclerView lists to the views with
 * matching ids in source, and clears those fields in unbind.
 */
package com.callevex.tvseries.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.callevex.tvseries.R;

public class FilterMediaDialog_ViewBinding<T extends FilterMediaDialog> implements Unbinder {
  protected T target;

  @UiThread
  public FilterMediaDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Every field is required: a missing id or a view of another type makes the lookup throw an
    // exception naming the field, so the layout must contain all nine views.
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
    target.tvClassify = Utils.findRequiredViewAsType(source, R.id.tvClassify, "field 'tvClassify'", TextView.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tvArea, "field 'tvArea'", TextView.class);
    target.tvYear = Utils.findRequiredViewAsType(source, R.id.tvYear, "field 'tvYear'", TextView.class);
    // These lists must be bound before FilterMediaDialog's setupViews runs, since it sets adapters
    // and listeners on them straight away.
    target.filterTMView = Utils.findRequiredViewAsType(source, R.id.filterTMView, "field 'filterTMView'", TvRecyclerView.class);
    target.filterTypeView = Utils.findRequiredViewAsType(source, R.id.filterTypeView, "field 'filterTypeView'", TvRecyclerView.class);
    target.filterClassifyView = Utils.findRequiredViewAsType(source, R.id.filterClassifyView, "field 'filterClassifyView'", TvRecyclerView.class);
    target.filterAreaView = Utils.findRequiredViewAsType(source, R.id.filterAreaView, "field 'filterAreaView'", TvRecyclerView.class);
    target.filterYearView = Utils.findRequiredViewAsType(source, R.id.filterYearView, "field 'filterYearView'", TvRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing only drops the field references; the adapters and listeners set on the lists are
    // not removed here, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvType = null;
    target.tvClassify = null;
    target.tvArea = null;
    target.tvYear = null;
    target.filterTMView = null;
    target.filterTypeView = null;
    target.filterClassifyView = null;
    target.filterAreaView = null;
    target.filterYearView = null;

    this.target = null;
  }
}
