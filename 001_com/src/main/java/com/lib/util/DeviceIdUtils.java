package com.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceIdUtils {

    /**
     * The device's Android id, stable for this app on this device; a device without one (some
     * boxes and emulators) gets a random id kept in the app's preferences.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Covers both a null and an empty id.
        if (TextUtils.isEmpty(id)) {
            SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
            // A stored id is reused, so a random one is drawn only the first time: 32 hex digits
            // without dashes, cut to 16.
            id = prefs.getString("id", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
