/*
 * Butter Knife binder for AppTipsDialog. The constructor assigns each bound view field from the
 * source view and wires the left and right buttons to doLeft and doRight, and unbind reverses all
 * of it. Any missing or mistyped id makes the matching lookup fail during construction.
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

public class AppTipsDialog_ViewBinding<T extends AppTipsDialog> implements Unbinder {
  protected T target;

  private View leftView;
  private View rightView;

  @UiThread
  public AppTipsDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    // One lookup serves both the field and the click handler. The view is kept in leftView so
    // unbind can later remove its listener.
    View view = Utils.findRequiredView(source, R.id.tvLeft, "field 'tvLeft' and method 'doLeft'");
    target.tvLeft = Utils.castView(view, R.id.tvLeft, "field 'tvLeft'", TextView.class);
    leftView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double press does not call
    // doLeft twice.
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
    target.layoutQR = Utils.findRequiredViewAsType(source, R.id.layoutQR, "field 'layoutQR'", LinearLayout.class);
    target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loadingProgress'", ProgressBar.class);
    target.ivPayType = Utils.findRequiredViewAsType(source, R.id.iv_pay_type, "field 'ivPayType'", ImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Clearing target last makes a second unbind throw here instead of touching null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvContent = null;
    target.ivImage = null;
    target.tvLeft = null;
    target.tvRight = null;
    target.layoutQR = null;
    target.ivQrcode = null;
    target.loadingProgress = null;
    target.ivPayType = null;

    // Listeners are detached before the references are dropped, so the buttons no longer call into
    // the unbound dialog.
    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;

    this.target = null;
  }
}
