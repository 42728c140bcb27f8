/*
 * Connects MediaDetailsActivity to its layout: the constructor finds each required view by id,
 * assigns it to the matching field of the target, and attaches debounced click listeners to five
 * views that forward to set, doCollect, changeSource, showDetails and recommonen. Each clickable
 * view is also kept in a private field so unbind can later detach its listener. unbind nulls every
 * bound field, removes the five listeners and drops target, and a second call throws
 * IllegalStateException. Both methods touch views and are marked for the UI thread.
 */
package com.callevex.tvseries.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.callevex.tvseries.R;
import com.callevex.tvseries.view.SimpleZoomView;

public class MediaDetailsActivity_ViewBinding<T extends MediaDetailsActivity> implements Unbinder {
    protected T target;

    /**
     * References to the clickable views, kept only so unbind can remove their listeners.
     */
    private View setViewButton;

    private View collectView;

    private View sourceView;

    private View detailsView;

    private View recommendView;

    @UiThread
    public MediaDetailsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout, using the description in
        // its message; castView then throws when the view is not a SimpleZoomView.
        view = Utils.findRequiredView(source, R.id.set_view, "field 'setView' and method 'set'");
        target.setView = Utils.castView(view, R.id.set_view, "field 'setView'", SimpleZoomView.class);
        setViewButton = view;
        // The debouncing listener drops repeat clicks that arrive too quickly, so a fast double
        // press reaches set once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.set();
            }
        });
        // Display-only views use findRequiredViewAsType, which looks up and casts in one call,
        // because they need no listener and no saved reference.
        target.ivModBanner = Utils.findRequiredViewAsType(source, R.id.iv_mod_banner, "field 'ivModBanner'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
        target.tvActor = Utils.findRequiredViewAsType(source, R.id.tv_actor, "field 'tvActor'", TextView.class);
        target.tvDescribe = Utils.findRequiredViewAsType(source, R.id.tv_describe, "field 'tvDescribe'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_collect, "field 'llCollect' and method 'doCollect'");
        target.llCollect = Utils.castView(view, R.id.ll_collect, "field 'llCollect'", SimpleZoomView.class);
        collectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doCollect();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_source, "field 'llSource' and method 'changeSource'");
        target.llSource = Utils.castView(view, R.id.ll_source, "field 'llSource'", SimpleZoomView.class);
        sourceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeSource();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_details, "field 'llDetails' and method 'showDetails'");
        target.llDetails = Utils.castView(view, R.id.ll_details, "field 'llDetails'", SimpleZoomView.class);
        detailsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showDetails();
            }
        });
        // The names llRrecommend and recommonen must match the target class as written, since the
        // field is assigned and the method called directly.
        view = Utils.findRequiredView(source, R.id.ll_recommend, "field 'llRrecommend' and method 'recommonen'");
        target.llRrecommend = Utils.castView(view, R.id.ll_recommend, "field 'llRrecommend'", SimpleZoomView.class);
        recommendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.recommonen();
            }
        });
        // The TvRecyclerView lists, filterWayRv included, are bound as plain fields; this class
        // attaches no listeners to them.
        target.playRecyclerview = Utils.findRequiredViewAsType(source, R.id.playRecyclerview, "field 'playRecyclerview'", TvRecyclerView.class);
        target.moreRecyclerview = Utils.findRequiredViewAsType(source, R.id.moreRecyclerview, "field 'moreRecyclerview'", TvRecyclerView.class);
        target.filterRecyclerview = Utils.findRequiredViewAsType(source, R.id.filterRecyclerview, "field 'filterRecyclerview'", TvRecyclerView.class);
        target.sourceRv = Utils.findRequiredViewAsType(source, R.id.sourceRv, "field 'sourceRv'", TvRecyclerView.class);
        target.tvCollect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'tvCollect'", TextView.class);
        target.ivCollect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
        target.llBanner = Utils.findRequiredViewAsType(source, R.id.llBanner, "field 'llBanner'", LinearLayout.class);
        target.llPlayList = Utils.findRequiredViewAsType(source, R.id.llPlayList, "field 'llPlayList'", LinearLayout.class);
        target.llLikeList = Utils.findRequiredViewAsType(source, R.id.llLikeList, "field 'llLikeList'", LinearLayout.class);
        target.filterWayRv = Utils.findRequiredViewAsType(source, R.id.filterWayRv, "field 'filterWayRv'", TvRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // After these assignments the activity holds no view references from this binding, and
        // reading any of these fields gives null.
        target.setView = null;
        target.ivModBanner = null;
        target.tvName = null;
        target.tvScore = null;
        target.tvInfo = null;
        target.tvActor = null;
        target.tvDescribe = null;
        target.llCollect = null;
        target.llSource = null;
        target.llDetails = null;
        target.llRrecommend = null;
        target.playRecyclerview = null;
        target.moreRecyclerview = null;
        target.filterRecyclerview = null;
        target.sourceRv = null;
        target.tvCollect = null;
        target.ivCollect = null;
        target.llBanner = null;
        target.llPlayList = null;
        target.llLikeList = null;
        target.filterWayRv = null;

        // Listeners are removed before the saved references are dropped, because these fields are
        // the only handles this class keeps to the clickable views.
        setViewButton.setOnClickListener(null);
        setViewButton = null;
        collectView.setOnClickListener(null);
        collectView = null;
        sourceView.setOnClickListener(null);
        sourceView = null;
        detailsView.setOnClickListener(null);
        detailsView = null;
        recommendView.setOnClickListener(null);
        recommendView = null;

        // Nulling target marks the binding as used up, which makes a second unbind throw.
        this.target = null;
    }
}
