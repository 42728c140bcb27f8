/*
 * Three mutable static size thresholds in rising order: 1000, 2000, 10000.
 */
package com.callevex.tvseries.common;

public class Thresholds {
    public static int smallThreshold = 1000;
    public static int mediumThreshold = 2000;
    public static int largeThreshold = 10000;
}
