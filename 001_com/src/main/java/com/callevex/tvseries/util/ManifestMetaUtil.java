/*
 * Reads string values from the application's manifest meta-data, with channel and key lookups that
 * fall back to defaults when an entry is missing.
 */
package com.callevex.tvseries.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class ManifestMetaUtil {

    public static String readMetaData(Context context, String key) {
        // Null is returned for a null context or empty key, a missing package manager or
        // application info, no meta-data bundle, or an absent key.
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }

        String value = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return null;
            }
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) {
                return null;
            }

            Bundle metaData = appInfo.metaData;
            if (metaData == null) {
                return null;
            }
            // getString gives null when the entry is not stored as a string, such as a numeric
            // value in the manifest.
            value = metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }

    public static String getChannel(Context context) {
        String channel = readMetaData(context, "UMENG_CHANNEL");
        // An empty or missing channel falls back to "iku".
        if (TextUtils.isEmpty(channel)) return "iku";
        return channel;
    }

    public static String getUmengKey(Context context) {
        String appkey = readMetaData(context, "UMENG_KEY");
        if (TextUtils.isEmpty(appkey)) return "";
        return appkey;
    }
}
