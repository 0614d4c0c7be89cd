/*
 * Static helpers for the screens: status bar tinting, store links built from one base URL, share
 * and feedback intents, date formatting and a connectivity check. shouldShowBilling ties the
 * remove-ads offer to the ad-free flag.
 */
package com.prinonix.speedtest.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.format.DateUtils;

import androidx.core.content.ContextCompat;

import com.prinonix.speedtest.R;

public class ActivityUtils {
    /**
     * Base for both the app-page and developer-page links; it must end with "/" because the paths
     * are appended directly.
     */
    private static final String STORE_URL = "https://play.google.com/store/apps/";

    private static String storePage(String packageName) {
        // For package "a.b" the result is STORE_URL followed by "details?id=a.b"; the package name
        // is not encoded.
        return STORE_URL + "details?id=" + packageName;
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        // Resolves the resource id to a color int first, since the window takes a color value.
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * The remove-ads offer is shown until the app is ad-free.
     */
    public static boolean shouldShowBilling(Context context) {
        return !AppPrefs.isAdFree(context);
    }

    public static void openPlayStoreDeveloper(Activity activity, String name) {
        // The developer name is URI-encoded, so spaces and symbols survive in the query.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + "developer?id=" + Uri.encode(name))));
    }

    /**
     * Opens the store page of the app with this package name.
     */
    public static void openPlayStore(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storePage(packageName))));
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text) + " " + storePage(activity.getPackageName()));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_app)));
    }

    public static void sendFeedback(Activity activity) {
        // SENDTO with a mailto URI limits the chooser to email apps; the subject is the app name
        // plus the feedback string.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)))
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " " + activity.getString(R.string.feedback));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.feedback)));
    }

    public static String formatTime(Context context, long time) {
        // time is in epoch milliseconds and is shown with date, year and time in the device's
        // locale.
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }

    public static boolean hasInternet(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Having no active network and having one that is not connected both count as offline.
        return info != null && info.isConnected();
    }
}
