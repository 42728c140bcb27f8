/*
 * Reads a text asset as UTF-8 and returns its contents as one string.
 */
package com.callevex.tvseries.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {

    public static String readAsset(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            StringBuilder sb = new StringBuilder();
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader reader = new BufferedReader(isr);
            String line = "";
            // readLine drops line breaks and the lines are joined with nothing between them, so a
            // file "a\nb" becomes "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            isr.close();
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as a missing asset, yields an empty string rather than an exception.
        return "";
    }
}
