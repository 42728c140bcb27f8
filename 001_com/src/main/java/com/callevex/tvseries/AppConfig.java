package com.callevex.tvseries;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.callevex.tvseries.prefs.AppPrefs;

/**
 * 全局配置
 */
public class AppConfig {

    /**
     * 服务器地址，末尾不带 "/"
     */
    public static String baseUrl = "";

    /**
     * = BuildConfig.DEBUG; this build has no BuildConfig, so it is a release build.
     */
    public static boolean isDebug = false;

    /**
     * true = keep the manual address; HostProbe does not switch hosts.
     */
    public static boolean useCustomUrl = false;

    /**
     * Either one turns the content limit (VideoLimitChecker) off; both stay false.
     */
    public static boolean limitDisabled = false;
    public static boolean limitOverride = false;

    /**
     * The stored host wins; otherwise the default from the string resource base_url.
     */
    public static void refreshBaseUrl() {
        String host = AppPrefs.getProjectHost();
        // A null or empty stored host falls back to the resource, so baseUrl is never taken from
        // an empty preference.
        if (TextUtils.isEmpty(host)) {
            host = Utils.getApp().getString(R.string.base_url);
        }
        // Only one trailing slash is cut: "host/" becomes "host", but "host//" becomes "host/".
        baseUrl = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }
}
