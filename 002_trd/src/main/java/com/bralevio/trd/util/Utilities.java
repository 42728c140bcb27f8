/*
 * Holds Callback, a one-method interface that hands a single value of type T to run.
 */
package com.bralevio.trd.util;

public class Utilities {
    public interface Callback<T> {
        public void run(final T data);
    }
}
