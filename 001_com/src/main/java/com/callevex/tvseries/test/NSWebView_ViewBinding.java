/*
 * Binds the web view field of an NSWebView target to its view in a layout and later clears it. The
 * constructor must run before unbind, and unbind can succeed only once per binding.
 */
package com.callevex.tvseries.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

public class NSWebView_ViewBinding<T extends NSWebView> implements Unbinder {
  protected T target;

  @UiThread
  public NSWebView_ViewBinding(T target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webview = null;

    this.target = null;
  }
}
