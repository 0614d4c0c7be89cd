package com.prinonix.speedtest.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The speed test's own settings: the per-phase fail flags and the stored result averages.
 */
public class AppPrefs {
    private final SharedPreferences prefs;

    private AppPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("speedtest_storage", Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper: the context caches the preferences themselves.
     */
    public static AppPrefs getInstance(Context context) {
        return new AppPrefs(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public void setFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }
}
