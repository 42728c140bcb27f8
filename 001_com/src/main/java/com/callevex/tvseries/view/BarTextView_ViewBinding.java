/*
 * Butter Knife binder that fills a BarTextView's image and text fields from the given source view
 * and later clears them. Each lookup fails if its id is absent or of the wrong type.
 */
package com.callevex.tvseries.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

public class BarTextView_ViewBinding<T extends BarTextView> implements Unbinder {
  protected T target;

  @UiThread
  public BarTextView_ViewBinding(T target, View source) {
    this.target = target;

    target.ivBarImage = Utils.findRequiredViewAsType(source, R.id.ivBarImage, "field 'ivBarImage'", ImageView.class);
    target.tvBarText = Utils.findRequiredViewAsType(source, R.id.tvBarText, "field 'tvBarText'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBarImage = null;
    target.tvBarText = null;

    this.target = null;
  }
}
