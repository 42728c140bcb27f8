/*
 * Wires the home screen's views into MainActivity's fields when it is built, and clears them again
 * in unbind. Each of the four clickable views is found once, cast into its field, kept in a
 * private field of this binding, and given a listener that calls the activity's handler. unbind
 * must run once, after construction; it removes those listeners before dropping its references.
 */
package com.callevex.tvseries;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callevex.tvseries.view.TVRecyclerView;
import com.callevex.tvseries.view.TabView;

/**
 * Binds the home screen's nine fields; tv_app, searchLayout, llSearch and llSource also take the
 * appDownload, remoteSearch, search and source clicks.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * The bound activity. It is null after unbind, and that null is how a second unbind is caught.
   */
  protected T target;

  /**
   * Clickable views are kept here as plain View, so unbind can still remove their listeners after
   * the target's fields are set to null.
   */
  private View appView;

  private View llSourceView;

  private View llSearchView;

  private View searchLayoutView;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout change without a matching field change fails at bind time.
    target.tabRecyclerView = Utils.findRequiredViewAsType(source, R.id.tabRecyclerView, "field 'tabRecyclerView'", TVRecyclerView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tvAppName, "field 'tvAppName'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    // The description names both the field and the handler, so an error for a missing tv_app
    // points at both.
    view = Utils.findRequiredView(source, R.id.tv_app, "field 'tv_app' and method 'appDownload'");
    target.tv_app = Utils.castView(view, R.id.tv_app, "field 'tv_app'", TextView.class);
    appView = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable runnable has run on the
    // main thread, so a fast double press on the remote calls appDownload once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.appDownload();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSource, "field 'llSource' and method 'source'");
    target.llSource = Utils.castView(view, R.id.llSource, "field 'llSource'", LinearLayout.class);
    llSourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.source();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSearch, "field 'llSearch' and method 'search'");
    target.llSearch = Utils.castView(view, R.id.llSearch, "field 'llSearch'", LinearLayout.class);
    llSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    target.home_all_view = Utils.findRequiredViewAsType(source, R.id.home_all_view, "field 'home_all_view'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.searchLayout, "field 'searchLayout' and method 'remoteSearch'");
    target.searchLayout = Utils.castView(view, R.id.searchLayout, "field 'searchLayout'", TabView.class);
    searchLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.remoteSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the null check and all the clearing use the same reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tabRecyclerView = null;
    target.frameLayout = null;
    target.tvAppName = null;
    target.tvVersion = null;
    target.tv_app = null;
    target.llSource = null;
    target.llSearch = null;
    target.home_all_view = null;
    target.searchLayout = null;

    // Each listener captures target. Leaving a listener in place would keep the destroyed activity
    // reachable from its view.
    appView.setOnClickListener(null);
    appView = null;
    llSourceView.setOnClickListener(null);
    llSourceView = null;
    llSearchView.setOnClickListener(null);
    llSearchView = null;
    searchLayoutView.setOnClickListener(null);
    searchLayoutView = null;

    // Cleared last; any later unbind now throws.
    this.target = null;
  }
}
