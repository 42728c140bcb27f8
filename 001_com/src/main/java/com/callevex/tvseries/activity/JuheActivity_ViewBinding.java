/*
 * Connects JuheActivity to its layout: the constructor looks up the title, grid and search views
 * by id, assigns them to the activity's fields, and routes clicks on the search and tvMemu views
 * to search() and menu(). unbind reverses this by clearing the fields and listeners, and it may
 * run only once per binding.
 */
package com.callevex.tvseries.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.callevex.tvseries.R;
import com.callevex.tvseries.view.BarTextView;

public class JuheActivity_ViewBinding<T extends JuheActivity> implements Unbinder {
    protected T target;

    private View searchView;

    private View menuView;

    @UiThread
    public JuheActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvRecyclerView = Utils.findRequiredViewAsType(source, R.id.seriesVideoRv, "field 'tvRecyclerView'", TvRecyclerView.class);
        View view;
        // The search view is both a field and a click target, so it is fetched once, cast for the
        // field and kept in searchView so unbind can detach its listener; a missing id makes
        // findRequiredView throw with the description text.
        view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'search'");
        target.search = Utils.castView(view, R.id.search, "field 'search'", BarTextView.class);
        searchView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive too quickly, so a fast double
        // press reaches search() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.search();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvMemu, "method 'menu'");
        menuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.menu();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is nulled at the end, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.tvTitle = null;
        target.tvRecyclerView = null;
        target.search = null;

        searchView.setOnClickListener(null);
        searchView = null;
        menuView.setOnClickListener(null);
        menuView = null;

        this.target = null;
    }
}
