/*
 * Fills the three view fields of MediaHotActivity from the inflated layout and clears them again
 * in unbind. No listeners are set here; the activity attaches its own to the grid.
 */
package com.callevex.tvseries.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.callevex.tvseries.R;

/**
 * Binds the hot list's title, grid and empty text; unbind may be called only once.
 */
public class MediaHotActivity_ViewBinding<T extends MediaHotActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MediaHotActivity_ViewBinding(T target, View source) {
    this.target = target;
    // Throws if an id is missing or its view has another type, so a layout mismatch fails as soon
    // as the screen binds.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.hotRecyclerView = Utils.findRequiredViewAsType(source, R.id.hotRecyclerView, "field 'hotRecyclerView'", TvRecyclerView.class);
    target.tvHotEmpty = Utils.findRequiredViewAsType(source, R.id.tvHotEmpty, "field 'tvHotEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target becomes null at the end of unbind, so a second call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvTitle = null;
    target.hotRecyclerView = null;
    target.tvHotEmpty = null;

    this.target = null;
  }
}
