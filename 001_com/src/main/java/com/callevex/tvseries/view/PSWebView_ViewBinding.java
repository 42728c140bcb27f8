/*
 * Butter Knife binder that assigns the pWebView web view found under the source view to a
 * PSWebView's mWebView field, and clears it again on unbind.
 */
package com.callevex.tvseries.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

public class PSWebView_ViewBinding<T extends PSWebView> implements Unbinder {
  protected T target;

  @UiThread
  public PSWebView_ViewBinding(T target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.pWebView, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Clearing target at the end makes any later unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;

    this.target = null;
  }
}
