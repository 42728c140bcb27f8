/*
 * Sets the ProgressDialog's progress bar and spinner fields from the layout, each as a required
 * view of the given type, and clears them on unbind. It attaches no click listeners.
 */
package com.callevex.tvseries.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.callevex.tvseries.R;

public class ProgressDialog_ViewBinding<T extends ProgressDialog>
    implements Unbinder {
  protected T target;

  @UiThread
  public ProgressDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loadingProgress'", ProgressBar.class);
    target.spinKit = Utils.findRequiredViewAsType(source, R.id.spin_kit, "field 'spinKit'", SpinKitView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target reference is dropped after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loadingProgress = null;
    target.spinKit = null;

    this.target = null;
  }
}
