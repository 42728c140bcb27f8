/*
 * Butter Knife binder for AppUpdateDialog. It assigns the title, content, buttons, progress bar
 * and payment-panel views from the source view and routes the left and right buttons to doLeft and
 * doRight. On unbind it nulls every field and detaches both listeners. Because the calls are
 * virtual, a subclass's overrides of doLeft and doRight are what run.
 */
package com.callevex.tvseries.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

public class AppUpdateDialog_ViewBinding<T extends AppUpdateDialog> implements Unbinder {
  protected T target;

  private View leftView;
  private View rightView;

  @UiThread
  public AppUpdateDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    // The button view is fetched once, cast for the field, and kept in leftView so unbind can
    // remove the listener later.
    View view = Utils.findRequiredView(source, R.id.tvLeft, "field 'tvLeft' and method 'doLeft'");
    target.tvLeft = Utils.castView(view, R.id.tvLeft, "field 'tvLeft'", TextView.class);
    leftView = view;
    // Debouncing drops rapid repeat clicks, so a quick double press does not call doLeft twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRight, "field 'tvRight' and method 'doRight'");
    target.tvRight = Utils.castView(view, R.id.tvRight, "field 'tvRight'", TextView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doRight();
      }
    });
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.layoutQR = Utils.findRequiredViewAsType(source, R.id.layoutQR, "field 'layoutQR'", LinearLayout.class);
    target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loadingProgress'", ProgressBar.class);
    target.ivPayType = Utils.findRequiredViewAsType(source, R.id.iv_pay_type, "field 'ivPayType'", ImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws here because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvContent = null;
    target.tvLeft = null;
    target.tvRight = null;
    target.progressbar = null;
    target.layoutQR = null;
    target.ivQrcode = null;
    target.loadingProgress = null;
    target.ivPayType = null;

    // Listeners are removed before the stored views are dropped, so the buttons stop calling into
    // the dialog.
    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;

    this.target = null;
  }
}
