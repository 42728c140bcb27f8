// Stand-in for Alibaba vlayout (com.alibaba.android:vlayout, not served by a registry).
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

/**
 * Rows of spanCount equal cells. With auto-expand (the default) the items of an incomplete last
 * row share the whole row; without it they keep the width of one cell.
 */
public class GridLayoutHelper extends LayoutHelper {

    private final int mSpanCount;
    private boolean mAutoExpand = true;

    public GridLayoutHelper(int spanCount) {
        mSpanCount = Math.max(1, spanCount);
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public boolean isAutoExpand() {
        return mAutoExpand;
    }

    public void setAutoExpand(boolean autoExpand) {
        mAutoExpand = autoExpand;
    }
}
