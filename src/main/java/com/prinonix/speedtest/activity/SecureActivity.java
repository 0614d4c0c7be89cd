/*
 * Shows an HTML page bundled in the app's assets in a WebView, with a native ad. Going back tries
 * MainActivity's interstitial and falls back to a Unity interstitial when that returns false and
 * the Unity placement is ready.
 */
package com.prinonix.speedtest.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.prinonix.speedtest.R;
import com.prinonix.speedtest.activity.main.MainActivity;
import com.prinonix.speedtest.ads.ActivityUtils;
import com.prinonix.speedtest.ads.AdHelper;
import com.unity3d.ads.UnityAds;

public class SecureActivity extends AppCompatActivity {
    private void openPrivacy(){
        try{
            WebView webView = findViewById(R.id.webView);
            // The page loads from the APK's asset folder, so no network is needed. A failure here
            // is caught and leaves the ad and back logic working.
            webView.loadUrl("file:///android_asset/index.html");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        ActivityUtils.setStatusBarColor(this, R.color.status_bar);
        AdHelper.loadNativeAd(findViewById(R.id.lnNative), this, true);
        this.openPrivacy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!MainActivity.showInterstitial()) {
            if (UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.INTER_UNI))) {
                UnityAds.show(this, getString(R.string.INTER_UNI));
            }
        }
    }

}
