package com.callevex.tvseries.fragment;

import com.callevex.tvseries.MainActivity;

/**
 * Base for module fragments: shows a loading overlay on the activity
 * and, once marked, reloads content when the fragment is shown again.
 */
public abstract class ModuleBaseFragment extends NativeFragment {

    /**
     * Set by markForRefresh and cleared after one refresh runs.
     */
    private boolean needsRefresh = false;

    @Override
    protected void initView() {
        // The overlay needs a MainActivity host; any other activity makes this cast throw.
        super.initView();
        ((MainActivity) activity).showLoading("加载中");
    }

    /**
     * Marks this fragment so that refreshContent() is called
     * on the next onHiddenChanged(false) transition.
     */
    public void markForRefresh() {
        needsRefresh = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Does nothing while hidden, or when no refresh was marked.
        if (!hidden && needsRefresh) {
            ((MainActivity) activity).showLoading("加载中");
            refreshContent();
            needsRefresh = false;
        }
    }

    /**
     * Reloads the module's content.
     */
    public abstract void refreshContent();
}
