package com.callevex.tvseries.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

/**
 * Binding for LogoutDialog that looks up the views with ids tvLeft and tvRight and gives each a
 * DebouncingOnClickListener, which drops repeated clicks that arrive too close together.
 */
public class LogoutDialog_ViewBinding<T extends LogoutDialog> implements Unbinder {
  protected T target;

  private View view;

  private View view2;

  @UiThread
  public LogoutDialog_ViewBinding(final T target, View source) {
    this.target = target;

    // The description string is used only in the error message if the layout has no view with this
    // id.
    view = Utils.findRequiredView(source, R.id.tvLeft, "method 'doLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doLeft();
      }
    });
    view2 = Utils.findRequiredView(source, R.id.tvRight, "method 'doRight'");
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doRight();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the listener stops the view from keeping this binding alive after unbind.
    view.setOnClickListener(null);
    view = null;
    view2.setOnClickListener(null);
    view2 = null;

    this.target = null;
  }
}
