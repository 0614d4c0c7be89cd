package com.prinonix.speedtest.ads;

import android.content.Context;
import android.util.Log;

/**
 * Records ad events in the log. No analytics service is used.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";

    public static void logEvent(Context context, String event, String key, String value) {
        Log.i(TAG, event + " " + key + "=" + value);
    }
}
