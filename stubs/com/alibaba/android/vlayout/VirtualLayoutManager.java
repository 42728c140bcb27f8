// Stand-in for Alibaba vlayout (com.alibaba.android:vlayout, not served by a registry).
package com.alibaba.android.vlayout;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A GridLayoutManager whose span count and span sizes are set by the DelegateAdapter made with
 * it: the span count is the least common multiple of the sub-adapters' grid sizes, a
 * GridLayoutHelper(n) item takes 1/n of a row, and every other item a full row.
 */
public class VirtualLayoutManager extends GridLayoutManager {

    public VirtualLayoutManager(Context context) {
        this(context, VERTICAL);
    }

    public VirtualLayoutManager(Context context, int orientation) {
        this(context, orientation, false);
    }

    public VirtualLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Starts as a one-span grid that the DelegateAdapter widens; vlayout's own class is not a
        // GridLayoutManager and lays items out through their LayoutHelpers.
        super(context, 1, orientation, reverseLayout);
    }
}
