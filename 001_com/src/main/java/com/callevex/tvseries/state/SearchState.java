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
    public static int sourceIndex = 0;
    public static List<SourceSearchEntity> searchResults = null;
    public static int lineIndex = 0;

    /**
     * Clears all cached search state.
     */
    public static void reset() {
        sourceIndex = 0;
        searchResults = null;
        lineIndex = 0;
    }

    /**
     * Stores the given search state.
     */
    public static void save(int index, List<SourceSearchEntity> items, int line) {
        sourceIndex = index;
        // Stores the list reference itself, so later changes to items show up here.
        searchResults = items;
        lineIndex = line;
    }
}
