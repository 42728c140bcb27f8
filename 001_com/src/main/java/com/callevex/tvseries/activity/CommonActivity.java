package com.callevex.tvseries.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.callevex.tvseries.view.dialog.ProgressDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every screen: sets the layout, binds the views through the committed *_ViewBinding,
 * then calls initViews. Subclasses register with EventBus themselves, and keep their own private
 * initView/initData/showLoading() helpers, so none of those are declared here.
 */
public abstract class CommonActivity extends AbstractActivity {

    protected Activity activity;
    /**
     * Tied to the main looper, so posted work runs on the UI thread; every pending post is dropped
     * in onDestroy.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /** True from onCreate to onDestroy: late callbacks check it before touching views. */
    protected boolean isActive;
    /**
     * True from onCreate until the window is detached: a reply to a request sent from initViews
     * may come before the window is attached.
     */
    protected boolean attached;

    private Unbinder unbinder;
    private ProgressDialog progressDialog;

    protected abstract int getLayoutId();

    /** Runs once the views are bound; subclasses call super first. */
    protected void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isActive = true;
        attached = true;
        // Order matters: the layout must exist before binding, and initViews uses the bound
        // fields.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    @Override
    public void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    /** Shows the loading dialog; the dialog has no text, so the message is not shown. */
    public void showLoading(String message) {
        // No dialog is shown once the screen is finishing or destroyed.
        if (isFinishing() || !isActive) {
            return;
        }
        // Made once and reused for every later call.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared first, so callbacks arriving during teardown stop before the views are unbound.
        isActive = false;
        handler.removeCallbacksAndMessages(null);
        // Dismissed before the reference is dropped, so no dialog window outlives the screen.
        hideProgress();
        progressDialog = null;
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }
}
