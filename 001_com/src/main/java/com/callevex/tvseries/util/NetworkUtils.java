/*
 * Two static checks on a Context: whether the active network is connected, and whether the UI mode
 * is anything other than television.
 */
package com.callevex.tvseries.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * 是否有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as offline.
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 是否手机（界面模式不是电视即为手机）
     */
    public static boolean isPhone(Context context) {
        // The mask keeps only the type bits, so night-mode bits do not change the result; car or
        // watch modes also count as phone.
        int type = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return type != Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
