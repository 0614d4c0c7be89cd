/*
 * Labels the current connection for display. Without internet, as ActivityUtils reports it, the
 * result is a fixed text. On Wi-Fi the SSID is read from WifiManager, and any other connection
 * gets a mobile-data label.
 */
package com.prinonix.speedtest.storage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.prinonix.speedtest.ads.ActivityUtils;

public class NetworkUtils {
    /**
     * The Wi-Fi SSID, "Mobile data" for another connection, and "Not Connect" with no network.
     */
    public static String getWifiName(Context context) {
        if (!ActivityUtils.hasInternet(context)) {
            return "Not Connect";
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            // Uses the application context so the Wi-Fi service is not tied to a short-lived
            // activity context.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Android returns a named SSID wrapped in double quotes; removing them turns
            // "\"Home\"" into Home.
            return wifiManager.getConnectionInfo().getSSID().replace("\"", "");
        }
        return "Mobile data";
    }
}
