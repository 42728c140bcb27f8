/*
 * Builds a string of count characters, each drawn evenly from the 62 ASCII letters and digits; a
 * zero or negative count gives an empty string.
 */
package com.callevex.tvseries.util;

import java.util.Random;

public class RandomAlphanumUtil {

    public static String randomAlphanumeric(int count) {
        Random rand = new Random();
        String seed = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuffer sb = new StringBuffer();
        if (count > 0) {
            int i = 0;
            do {
                i++;
                sb.append(seed.charAt(rand.nextInt(seed.length())));
            } while (i < count);
        }
        return sb.toString();
    }
}
