// Plain stand-in for Umeng's MobclickAgent (analytics service; the served aar's classes fail the
// JVM's bytecode verifier under Robolectric): page events are accepted and sent nowhere.
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode {
        LEGACY_AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
