/*
 * Read-only holder for an order's state code, exposed by one getter.
 */
package com.callevex.tvseries.model;

/**
 * Order state: 1 = paid.
 */
public class OrderInfoEntity {
    private int state;

    public int getState() {
        return state;
    }
}
