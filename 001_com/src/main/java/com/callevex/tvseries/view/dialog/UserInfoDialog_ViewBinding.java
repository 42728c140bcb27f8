/*
 * Binds UserInfoDialog's title, content, badge and avatar fields and routes four clicks to it: the
 * content text to doCopy, and the logout, bind and close views to their methods. Every listener is
 * ButterKnife's debouncing kind, and each clicked view is kept in a field so unbind can detach it
 * before clearing the target.
 */
package com.callevex.tvseries.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserInfoDialog_ViewBinding<T extends UserInfoDialog>
    implements Unbinder {
  protected T target;

  private View viewTvContent;

  private View viewTvLogout;

  private View viewTvBind;

  private View viewTvClose;

  @UiThread
  public UserInfoDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // tv_content is both a field and a click target, so it is looked up once as a plain view and
    // then cast to TextView. If the type does not match, the error names the field.
    view = Utils.findRequiredView(source, R.id.tv_content, "field 'tvContent' and method 'doCopy'");
    target.tvContent = Utils.castView(view, R.id.tv_content, "field 'tvContent'", TextView.class);
    this.viewTvContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doCopy();
      }
    });
    // The id iv_vto2 is bound to the field ivVto; the names differ.
    target.ivVto = Utils.findRequiredViewAsType(source, R.id.iv_vto2, "field 'ivVto'", ImageView.class);
    target.ivAvstar = Utils.findRequiredViewAsType(source, R.id.iv_avstar, "field 'ivAvstar'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.tvLogout, "method 'doLogout'");
    this.viewTvLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBind, "method 'doBind'");
    this.viewTvBind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doBind();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvClose, "method 'doClose'");
    this.viewTvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared last, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvContent = null;
    target.ivVto = null;
    target.ivAvstar = null;

    // Each listener is removed before its view reference is dropped, so the views no longer call
    // back into the dialog.
    viewTvContent.setOnClickListener(null);
    viewTvContent = null;

    viewTvLogout.setOnClickListener(null);
    viewTvLogout = null;

    viewTvBind.setOnClickListener(null);
    viewTvBind = null;

    viewTvClose.setOnClickListener(null);
    viewTvClose = null;

    this.target = null;
  }
}
