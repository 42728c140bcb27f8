/*
 * Wires a PlaySettingDialog to its layout: the constructor sets the title and container fields and
 * makes a click on the hold view call doDismiss, and unbind undoes all of this.
 */
package com.callevex.tvseries.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

public class PlaySettingDialog_ViewBinding<T extends PlaySettingDialog>
    implements Unbinder {
  protected T target;

  private View viewDialogHoldView;

  @UiThread
  public PlaySettingDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTiltle = Utils.findRequiredViewAsType(source, R.id.tvTiltle, "field 'tvTiltle'", TextView.class);
    target.scrollContaner = Utils.findRequiredViewAsType(source, R.id.scrollContaner, "field 'scrollContaner'", LinearLayout.class);
    // The hold view is kept in a field so unbind can detach its listener; the debouncing listener
    // drops clicks that come in quick succession.
    view = Utils.findRequiredView(source, R.id.dialogHoldView, "method 'doDismiss'");
    this.viewDialogHoldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doDismiss();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTiltle = null;
    target.scrollContaner = null;

    viewDialogHoldView.setOnClickListener(null);
    viewDialogHoldView = null;

    this.target = null;
  }
}
