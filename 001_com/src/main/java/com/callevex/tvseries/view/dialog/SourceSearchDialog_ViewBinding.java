/*
 * Connects a SourceSearchDialog to its layout: the count label and the result list become its
 * fields, and both the hold view and the shadow view dismiss it through doDismiss. Each click goes
 * through ButterKnife's debouncing listener, and unbind detaches both listeners and clears every
 * field.
 */
package com.callevex.tvseries.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.callevex.tvseries.R;

public class SourceSearchDialog_ViewBinding<T extends SourceSearchDialog>
    implements Unbinder {
  protected T target;

  private View viewDialogHoldView;

  private View viewShadowView;

  @UiThread
  public SourceSearchDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.sourceSearchRv = Utils.findRequiredViewAsType(source, R.id.sourceSearchRv, "field 'sourceSearchRv'", TvRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.dialogHoldView, "method 'doDismiss'");
    this.viewDialogHoldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doDismiss();
      }
    });
    // The local view variable is reused; each listener is attached right after its lookup, and its
    // own field keeps the view for unbind.
    view = Utils.findRequiredView(source, R.id.shadowView, "method 'doDismiss'");
    this.viewShadowView = view;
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
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_count = null;
    target.sourceSearchRv = null;

    viewDialogHoldView.setOnClickListener(null);
    viewDialogHoldView = null;

    viewShadowView.setOnClickListener(null);
    viewShadowView = null;

    this.target = null;
  }
}
