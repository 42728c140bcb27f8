package com.callevex.tvseries.fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Binds the fragment's views through its committed *_ViewBinding before the subclass's
 * initView uses them. BaseFragment keeps rootView across onDestroyView, so the binding is
 * released only in onDestroy.
 */
public abstract class NativeFragment extends BaseFragment {

    private Unbinder unbinder;

    public abstract int getContentLayoutId();

    @Override
    protected int getLayoutId() {
        return getContentLayoutId();
    }

    @Override
    protected void initView() {
        super.initView();
        // Runs after the base initView. Subclasses must call super.initView before touching bound
        // fields.
        unbinder = ButterKnife.bind(this, rootView);
    }

    @Override
    public void onDestroy() {
        // unbinder is null if initView never ran, and is cleared so unbind runs at most once.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }
}
