/*
 * Wraps Android SharedPreferences. An instance writes strings to the file named hdb, while the
 * static putSpecial writes one typed value to any named file. Both save with apply, so the write
 * finishes in the background and no failure is reported to the caller.
 */
package com.bralevio.trd.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 基于 SharedPreferences 的简单键值存储
 */
public class HDB {

    private static final String PREFS_NAME = "hdb";

    private SharedPreferences preferences;

    public HDB(Context context) {
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * 写入指定名称的 SharedPreferences 文件。
     * String/Integer/Long/Boolean/Float 按原类型保存，其他类型保存其字符串形式，null 则删除该键。
     */
    public static void putSpecial(Context context, String prefsName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        // A null value removes the key instead of storing it. Types not listed, such as Double,
        // fall through to the last branch and are kept as text.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
