/*
 * Fills LoginDialog's QR image, title and spinner fields from the inflated view, and clears them
 * on unbind.
 */
package com.callevex.tvseries.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

/**
 * Binds the QR image, title and spinner of LoginDialog.
 */
public class LoginDialog_ViewBinding<T extends LoginDialog> implements Unbinder {
  protected T target;

  @UiThread
  public LoginDialog_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view or one of another type fails at bind time with an exception naming the field.
    target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loadingProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivQrcode = null;
    target.tvTitle = null;
    target.loadingProgress = null;

    this.target = null;
  }
}
