// Stand-in for Alibaba vlayout (com.alibaba.android:vlayout, not served by a registry).
package com.alibaba.android.vlayout;

/**
 * How the items of one DelegateAdapter.Adapter are laid out. A helper that is not a
 * GridLayoutHelper gives each item a full row.
 */
public abstract class LayoutHelper {
}
