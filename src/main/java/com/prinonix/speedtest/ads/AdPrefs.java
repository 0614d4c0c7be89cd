/*
 * Reads and writes the ad-free flag and the run count in the "speedtest_prefs" file; ads.AppPrefs
 * reads the same file through prefs(), while storage.AppPrefs uses another one. Writes use apply,
 * so the disk write happens in the background, but a read right after already sees the new value.
 */
package com.prinonix.speedtest.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad-free flag and the gem count, kept in the app's private prefs file.
 */
public class AdPrefs {
    /**
     * Package-private so ads.AppPrefs opens the very same file.
     */
    static final String PREFS_NAME = "speedtest_prefs";
    private static final String KEY_AD_FREE = "ad_free";
    /**
     * getRunCount returns 0 until this key is first written.
     */
    private static final String KEY_RUN_COUNT = "run_count";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isAdFree(Context context) {
        return prefs(context).getBoolean(KEY_AD_FREE, false);
    }

    public static void setAdFree(Context context, boolean adFree) {
        prefs(context).edit().putBoolean(KEY_AD_FREE, adFree).apply();
    }

    public static int getRunCount(Context context) {
        return prefs(context).getInt(KEY_RUN_COUNT, 0);
    }

    public static void setRunCount(Context context, int runCount) {
        prefs(context).edit().putInt(KEY_RUN_COUNT, runCount).apply();
    }
}
