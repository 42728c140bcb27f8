/*
 * Reuses MediaTMRecyclerAdapter unchanged, only passing the context to its constructor.
 */
package com.callevex.tvseries.adapter;

import android.content.Context;

/**
 * 筛选条件适配器（类型、分类、地区、年份），与筛选标签适配器相同
 */
public class MediaFilterRecyclerAdapter extends MediaTMRecyclerAdapter {

    public MediaFilterRecyclerAdapter(Context context) {
        super(context);
    }
}
