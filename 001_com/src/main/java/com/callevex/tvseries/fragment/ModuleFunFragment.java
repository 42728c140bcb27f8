package com.callevex.tvseries.fragment;

import android.os.Bundle;

/**
 * 综艺: the current source's list of this media type, page by page.
 */
public class ModuleFunFragment extends ModuleSeriesFragment {

    /**
     * 媒体类型（1 电影，2 电视剧，3 动漫，4 综艺）
     */
    private static final String MEDIA_TYPE = "4";

    public static ModuleFunFragment newInstance() {
        // The bundle stays empty; the type comes from MEDIA_TYPE.
        Bundle args = new Bundle();
        ModuleFunFragment fragment = new ModuleFunFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadContent() {
        // The same type as loadMore, which passes true instead.
        loadMediaPage(MEDIA_TYPE, false);
    }

    @Override
    protected void loadMore() {
        loadMediaPage(MEDIA_TYPE, true);
    }
}
