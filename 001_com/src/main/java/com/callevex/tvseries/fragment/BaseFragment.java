/*
 * Base fragment that inflates its layout once and keeps that view across view recreation. Outside
 * debug builds it reports page start and end to MobclickAgent. Subclasses supply the layout id and
 * may override initView, which runs once right after the first inflation. They may also override
 * getPageName, whose empty default makes the class's simple name the reported page.
 */
package com.callevex.tvseries.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callevex.tvseries.AppConfig;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {
    private String pageName = "BaseFragment";
    protected View rootView;
    public Activity activity;
    /**
     * Created with the fragment, so it posts to the Looper of the thread that constructs it.
     */
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs only here, so it runs once per instance even when the view is created
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);
            initView();
        }
        // A view that still has a parent cannot be added to another container, and Android throws
        // IllegalStateException if it is. The cached view is therefore detached from its old
        // container first.
        ViewGroup vg = ((ViewGroup) rootView.getParent());
        if (vg != null) {
            vg.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected abstract int getLayoutId();

    protected void initView() {

    }

    protected String getPageName() {
        return "";
    }

    @Override
    public void onPause() {
        super.onPause();
        String page = getPageName();
        if(!AppConfig.isDebug) {
            if (!TextUtils.isEmpty(page)) {
                MobclickAgent.onPageEnd(page);
            } else {
                MobclickAgent.onPageEnd(this.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String page = getPageName();
        if(!AppConfig.isDebug) {
            if (!TextUtils.isEmpty(page)) {
                MobclickAgent.onPageStart(page);
            } else {
                MobclickAgent.onPageStart(this.getClass().getSimpleName());
            }
        }
    }
}
