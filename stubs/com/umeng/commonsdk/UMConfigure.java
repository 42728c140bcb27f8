// Plain stand-in for Umeng's UMConfigure (analytics service; the served aar's classes fail the JVM's
// bytecode verifier under Robolectric): accepts the settings and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
