/*
 * Static helpers that turn a second count into a clock string and a millisecond timestamp into a
 * date in the default locale.
 */
package com.callevex.tvseries.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    /**
     * 秒数转 mm:ss，超过一小时为 h:mm:ss
     */
    public static String format(int seconds) {
        // Negative input is shown as 00:00.
        if (seconds < 0) seconds = 0;
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        // Example: 3725 gives h 1, m 2, s 5 and prints 1:02:05; 125 has no hours and prints 02:05.
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatSeconds(int seconds) {
        return format(seconds);
    }

    /**
     * 毫秒时间戳按格式输出，如 "yyyy.MM.dd"
     */
    public static String formatDate(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }
}
