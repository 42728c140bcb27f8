package com.callevex.tvseries.fragment;

import android.os.Bundle;

/**
 * 动漫: the current source's list of this media type, page by page.
 */
public class ModuleCartoonFragment extends ModuleSeriesFragment {

    /**
     * 媒体类型（1 电影，2 电视剧，3 动漫，4 综艺）
     */
    private static final String MEDIA_TYPE = "3";

    public static ModuleCartoonFragment newInstance() {
        // The bundle stays empty; the type comes from MEDIA_TYPE.
        Bundle args = new Bundle();
        ModuleCartoonFragment fragment = new ModuleCartoonFragment();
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
