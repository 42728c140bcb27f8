/*
 * Binds MediaSearchActivity's view fields by id and wires three clickable views to its inputOther,
 * clear and delete methods through debounced click listeners; unbind reverses both steps.
 */
package com.callevex.tvseries.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.callevex.tvseries.R;

public class MediaSearchActivity_ViewBinding<T extends MediaSearchActivity> implements Unbinder {
    protected T target;

    /**
     * The clickable views are kept so unbind can remove their listeners.
     */
    private View inputOtherView;
    private View cleanView;
    private View deleteView;

    @UiThread
    public MediaSearchActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.etInput = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'etInput'", EditText.class);
        target.sourceRv = Utils.findRequiredViewAsType(source, R.id.sourceRv, "field 'sourceRv'", TvRecyclerView.class);
        target.hotSearchRv = Utils.findRequiredViewAsType(source, R.id.hotSearchRv, "field 'hotSearchRv'", TvRecyclerView.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", TvRecyclerView.class);
        target.zmRecyclerview = Utils.findRequiredViewAsType(source, R.id.zmRecyclerview, "field 'zmRecyclerview'", TvRecyclerView.class);
        target.spin_kit = Utils.findRequiredViewAsType(source, R.id.spin_kit, "field 'spin_kit'", SpinKitView.class);
        // One required lookup serves both the inputOther field and its click handler; the error
        // description names both.
        View view = Utils.findRequiredView(source, R.id.input_other, "field 'inputOther' and method 'inputOther'");
        target.inputOther = Utils.castView(view, R.id.input_other, "field 'inputOther'", TextView.class);
        inputOtherView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.inputOther();
            }
        });
        target.llNull = Utils.findRequiredViewAsType(source, R.id.llNull, "field 'llNull'", LinearLayout.class);
        // tvClean and tvDelete have no field in the activity; they are bound only for their click
        // handlers.
        view = Utils.findRequiredView(source, R.id.tvClean, "method 'clear'");
        cleanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clear();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvDelete, "method 'delete'");
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.delete();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etInput = null;
        target.sourceRv = null;
        target.hotSearchRv = null;
        target.recyclerview = null;
        target.zmRecyclerview = null;
        target.spin_kit = null;
        target.inputOther = null;
        target.llNull = null;

        inputOtherView.setOnClickListener(null);
        inputOtherView = null;
        cleanView.setOnClickListener(null);
        cleanView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;

        // Clearing target marks the binding as released.
        this.target = null;
    }
}
