package com.callevex.tvseries.common;

/**
 * View types of the recycler adapters.
 */
public class ItemViewTypes {
    /**
     * Values in this class must stay distinct from each other.
     */
    public static final int detailsPlay = 1;
}
