/*
 * Static wrappers that read and write String, int and boolean values in one private preferences
 * file named app_config, fetched from the context on each call. Writes use apply, so a later get
 * sees the value at once while the disk write happens in the background.
 */
package com.app.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences file.
 */
public class SpUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static int get(Context context, String key, int defValue) {
        // Reading a key that holds another type throws ClassCastException.
        return prefs(context).getInt(key, defValue);
    }

    public static boolean get(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
