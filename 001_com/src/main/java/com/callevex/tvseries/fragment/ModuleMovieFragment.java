/*
 * The movie tab: it keeps the series module screen and only changes its content source, loading
 * the movie module from the server into the callback the base class supplies.
 */
package com.callevex.tvseries.fragment;

import android.os.Bundle;

import com.callevex.tvseries.api.ServerApi;

/**
 * 电影
 */
public class ModuleMovieFragment extends ModuleSeriesFragment {

    public static ModuleMovieFragment newInstance() {
        Bundle args = new Bundle();
        ModuleMovieFragment fragment = new ModuleMovieFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadContent() {
        ServerApi.getMovieModule(moduleCallback());
    }
}
