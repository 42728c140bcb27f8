/*
 * Binding for TrdLoginDialog: the constructor checks that the tv_title view exists as a TextView
 * and then throws a NullPointerException without storing the target. unbind also throws, with an
 * IllegalStateException when no target is held.
 */
package com.callevex.tvseries.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

public class TrdLoginDialog_ViewBinding<T extends TrdLoginDialog>
    implements Unbinder {
  protected T target;

  @UiThread
  public TrdLoginDialog_ViewBinding(T target, View source) {
    Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
