/*
 * Provides an Unbinder for FilterPlayDialog in the same form as the other dialog bindings in this
 * package.
 */
package com.callevex.tvseries.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;
import com.callevex.tvseries.view.TVRecyclerView;

public class FilterPlayDialog_ViewBinding<T extends FilterPlayDialog> implements Unbinder {
  protected T target;

  @UiThread
  public FilterPlayDialog_ViewBinding(T target, View source) {
    // Looks up filterXianlu as this app's own TVRecyclerView type and keeps it only in a local
    // variable; it is never assigned to target.
    TVRecyclerView xianluView = Utils.findRequiredViewAsType(source, R.id.filterXianlu, "field 'filterXianlu'", TVRecyclerView.class);
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
