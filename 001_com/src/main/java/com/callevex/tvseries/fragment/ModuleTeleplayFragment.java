/*
 * Television-series tab: the module form of ModuleSeriesFragment, filled by a single module
 * request.
 */
package com.callevex.tvseries.fragment;

import android.os.Bundle;

import com.callevex.tvseries.api.ServerApi;

/**
 * 电视剧
 */
public class ModuleTeleplayFragment extends ModuleSeriesFragment {

    public static ModuleTeleplayFragment newInstance() {
        Bundle args = new Bundle();
        ModuleTeleplayFragment fragment = new ModuleTeleplayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadContent() {
        // moduleCallback captures the current loadId, so a refresh drops this reply.
        ServerApi.getTeleplayModule(moduleCallback());
    }
}
