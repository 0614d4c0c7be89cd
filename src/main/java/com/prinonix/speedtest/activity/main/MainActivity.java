package com.prinonix.speedtest.activity.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prinonix.speedtest.R;
import com.prinonix.speedtest.activity.SplashActivity;
import com.prinonix.speedtest.ads.ActivityUtils;

/**
 * Main screen. Its layout holds SpeedFragmentUpdate, which runs the speed test.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Set by SplashActivity.onResume.
     */
    public static boolean splashResumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityUtils.setStatusBarColor(this, R.color.status_bar);
    }

    /**
     * Shows the interstitial that the splash loaded, if any. Returns whether one showed.
     */
    public static boolean showInterstitial() {
        return SplashActivity.showInterstitialIfLoaded();
    }

    /**
     * True when a splash interstitial showed, so the caller skips its own ad.
     */
    public static boolean shouldSkipInterstitial() {
        return showInterstitial();
    }
}
