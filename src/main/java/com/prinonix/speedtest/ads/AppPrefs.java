package com.prinonix.speedtest.ads;

import android.content.Context;

/**
 * Read-only ad settings, from the same prefs file as AdPrefs. Nothing in the app writes the ad
 * probability, the tutorial flag or the more-apps list, so their defaults apply.
 */
public class AppPrefs {
    private static final String KEY_AD_PROBABILITY = "ad_probability";
    private static final String KEY_TUTORIAL_SHOWN = "tutorial_shown";
    private static final String KEY_STATUS_STRING = "status_string";

    public static boolean isAdFree(Context context) {
        return AdPrefs.isAdFree(context);
    }

    /** Chance in percent (0 to 100) that AdMob is tried first. */
    public static int getAdProbability(Context context) {
        return AdPrefs.prefs(context).getInt(KEY_AD_PROBABILITY, 50);
    }

    public static boolean isTutorialShown(Context context) {
        return AdPrefs.prefs(context).getBoolean(KEY_TUTORIAL_SHOWN, false);
    }

    /** The cached more-apps JSON array, or "false" when none is cached. */
    public static String getStatusString(Context context) {
        return AdPrefs.prefs(context).getString(KEY_STATUS_STRING, "false");
    }
}
