/*
 * Connects a LogoutDialog's two buttons to its handlers: the constructor looks up tvLeft and
 * tvRight in the inflated layout and routes their clicks to doLeft and doRight through debouncing
 * listeners. unbind detaches both listeners and drops every reference, so it can run only once per
 * binding.
 */
package com.callevex.tvseries.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

public class LogoutDialog_ViewBinding<T extends LogoutDialog> implements Unbinder {
  protected T target;

  private View leftView;

  private View rightView;

  @UiThread
  public LogoutDialog_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent; the quoted handler name appears in that error
    // message.
    leftView = Utils.findRequiredView(source, R.id.tvLeft, "method 'doLeft'");
    leftView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doLeft();
      }
    });
    rightView = Utils.findRequiredView(source, R.id.tvRight, "method 'doRight'");
    rightView.setOnClickListener(new DebouncingOnClickListener() {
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

    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;

    this.target = null;
  }
}
