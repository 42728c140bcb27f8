/*
 * Binds DeviceInfoDialog's tvContent field and wires the tvClose and tvCopy views to doClose and
 * doCopy.
 */
package com.callevex.tvseries.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

public class DeviceInfoDialog_ViewBinding<T extends DeviceInfoDialog> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View closeView;
  private View copyView;

  @UiThread
  public DeviceInfoDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    closeView = Utils.findRequiredView(source, R.id.tvClose, "method 'doClose'");
    // DebouncingOnClickListener drops a click that arrives before the main thread has handled the
    // previous one, so a quick double press does not run doClose or doCopy twice.
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClose();
      }
    });
    copyView = Utils.findRequiredView(source, R.id.tvCopy, "method 'doCopy'");
    copyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doCopy();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws; on the first, listeners are detached before the references are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvContent = null;

    closeView.setOnClickListener(null);
    closeView = null;
    copyView.setOnClickListener(null);
    copyView = null;

    this.target = null;
  }
}
