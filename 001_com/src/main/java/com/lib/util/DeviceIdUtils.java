package com.lib.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtils {

    /** The device's Android id, stable for this app on this device. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
