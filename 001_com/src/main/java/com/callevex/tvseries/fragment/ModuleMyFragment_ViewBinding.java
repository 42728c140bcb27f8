/*
 * Looks up the fragment's views in its inflated root, stores them in the fragment's fields, and
 * routes clicks on five of them to fragment methods through debouncing listeners. The constructor
 * sets up the fields and listeners. Unbind then nulls those same fields, detaches each listener
 * and drops the target, so the fragment holds no view afterwards. Every lookup is required, so a
 * layout missing any of these ids fails here at construction rather than at first use.
 */
package com.callevex.tvseries.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.callevex.tvseries.R;

/**
 * Binds the 我的 tab: the account and settings entries, the two rows with their empty texts and
 * the whole-history grid with its three buttons. Unbind may be called only once.
 */
public class ModuleMyFragment_ViewBinding<T extends ModuleMyFragment> implements Unbinder {
    /**
     * Set to null by unbind, so a second call finds null and throws.
     */
    protected T target;

    /**
     * The clickable views are kept here only so unbind can detach their listeners. Of the five,
     * only tvAccount and tvHistoryDelete also go into fragment fields.
     */
    private View accountView;

    private View settingsView;

    private View historyDeleteView;

    private View historyClearView;

    private View historyBackView;

    @UiThread
    public ModuleMyFragment_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        target.svMyHome = Utils.findRequiredView(source, R.id.svMyHome, "field 'svMyHome'");
        // One lookup serves both the field and the click handler. castView then checks that the
        // view is a TextView.
        view = Utils.findRequiredView(source, R.id.tvAccount, "field 'tvAccount' and method 'account'");
        target.tvAccount = Utils.castView(view, R.id.tvAccount, "field 'tvAccount'", TextView.class);
        accountView = view;
        // The debouncing listener drops a click that follows another too closely, so account is
        // not run twice for one quick double press.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.account();
            }
        });
        // tvSettings has no fragment field, only a click handler, so a plain View lookup is
        // enough.
        view = Utils.findRequiredView(source, R.id.tvSettings, "method 'settings'");
        settingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.settings();
            }
        });
        // Typed lookups throw at once when the layout holds a view of another class under this id.
        target.historyRv = Utils.findRequiredViewAsType(source, R.id.historyRv, "field 'historyRv'", TvRecyclerView.class);
        target.tvHistoryEmpty = Utils.findRequiredViewAsType(source, R.id.tvHistoryEmpty, "field 'tvHistoryEmpty'", TextView.class);
        target.collectRv = Utils.findRequiredViewAsType(source, R.id.collectRv, "field 'collectRv'", TvRecyclerView.class);
        target.tvCollectEmpty = Utils.findRequiredViewAsType(source, R.id.tvCollectEmpty, "field 'tvCollectEmpty'", TextView.class);
        target.llAllHistory = Utils.findRequiredViewAsType(source, R.id.llAllHistory, "field 'llAllHistory'", LinearLayout.class);
        // Same pattern as tvAccount: the field and the toggleDelete handler share one lookup.
        view = Utils.findRequiredView(source, R.id.tvHistoryDelete, "field 'tvHistoryDelete' and method 'toggleDelete'");
        target.tvHistoryDelete = Utils.castView(view, R.id.tvHistoryDelete, "field 'tvHistoryDelete'", TextView.class);
        historyDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toggleDelete();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvHistoryClear, "method 'clearHistory'");
        historyClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearHistory();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvHistoryBack, "method 'closeAllHistory'");
        historyBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeAllHistory();
            }
        });
        target.allHistoryRv = Utils.findRequiredViewAsType(source, R.id.allHistoryRv, "field 'allHistoryRv'", TvRecyclerView.class);
    }

    /**
     * Any subclass overriding this must call it, or the fields and listeners stay bound.
     */
    @Override
    @CallSuper
    public void unbind() {
        T t = target;
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        t.svMyHome = null;
        t.tvAccount = null;
        t.historyRv = null;
        t.tvHistoryEmpty = null;
        t.collectRv = null;
        t.tvCollectEmpty = null;
        t.llAllHistory = null;
        t.tvHistoryDelete = null;
        t.allHistoryRv = null;

        // Each anonymous listener holds the target. A listener left on a view would keep the
        // fragment reachable.
        accountView.setOnClickListener(null);
        accountView = null;
        settingsView.setOnClickListener(null);
        settingsView = null;
        historyDeleteView.setOnClickListener(null);
        historyDeleteView = null;
        historyClearView.setOnClickListener(null);
        historyClearView = null;
        historyBackView.setOnClickListener(null);
        historyBackView = null;

        // Cleared last, because it is the marker that the null check above relies on.
        target = null;
    }
}
