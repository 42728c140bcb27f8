/*
 * Butter Knife binder that assigns the QR image view to BindDialog's ivQrcode from the source view
 * and clears it on unbind.
 */
package com.callevex.tvseries.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

public class BindDialog_ViewBinding<T extends BindDialog> implements Unbinder {
  protected T target;

  @UiThread
  public BindDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // target is nulled last, so calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivQrcode = null;

    this.target = null;
  }
}
