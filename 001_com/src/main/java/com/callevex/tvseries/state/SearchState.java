package com.callevex.tvseries.state;

import com.callevex.tvseries.model.SourceSearchEntity;

import java.util.List;

/**
 * Holds search state in static fields.
 */
public class SearchState {
    /**
     * These fields are shared app-wide, with no synchronisation; use them from the main thread.
     */
    public static int currentIndex = 0;
    public static List<SourceSearchEntity> results = null;
    public static int totalCount = 0;

    /**
     * Clears all cached search state.
     */
    public static void reset() {
        currentIndex = 0;
        results = null;
        totalCount = 0;
    }

    /**
     * Stores the given search state.
     */
    public static void store(int index, List<SourceSearchEntity> items, int totalItems) {
        currentIndex = index;
        // Stores the list reference itself, so later changes to items show up here.
        results = items;
        totalCount = totalItems;
    }
}
