/*
 * Connects LauncherActivity to its layout by assigning the iv_splash view to ivSplash and routing
 * its clicks to doTest through a debouncing listener; unbind clears the field and the listener and
 * throws if called a second time.
 */
package com.callevex.tvseries.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

public class LauncherActivity_ViewBinding<T extends LauncherActivity> implements Unbinder {
  protected T target;

  private View splashView;

  @UiThread
  public LauncherActivity_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    // Fetched once as a plain View, so the same object serves the field, the click listener and
    // the splashView reference that unbind uses.
    view = Utils.findRequiredView(source, R.id.iv_splash, "field 'ivSplash' and method 'doTest'");
    target.ivSplash = Utils.castView(view, R.id.iv_splash, "field 'ivSplash'", ImageView.class);
    splashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doTest();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.ivSplash = null;

    splashView.setOnClickListener(null);
    splashView = null;

    this.target = null;
  }
}
