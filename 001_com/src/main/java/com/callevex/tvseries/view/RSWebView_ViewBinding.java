/*
 * Butter Knife binder for RSWebView that looks up the same pWebView id as the PSWebView binder,
 * stores it in mWebView, and nulls it on unbind.
 */
package com.callevex.tvseries.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

public class RSWebView_ViewBinding<T extends RSWebView> implements Unbinder {
  protected T target;

  @UiThread
  public RSWebView_ViewBinding(T target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.pWebView, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Because target is nulled last, unbinding twice is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;

    this.target = null;
  }
}
