/*
 * Settings screen that sends each tapped row to another screen or to a shared helper, and leaves
 * through a single exit path that may show a Unity interstitial. Taps arrive through onClick,
 * which the companion view binding attaches to each row and to the back icon when ButterKnife.bind
 * runs in onCreate.
 */
package com.prinonix.speedtest.activity.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.prinonix.speedtest.R;
import com.prinonix.speedtest.ads.ActivityUtils;
import com.prinonix.speedtest.ads.AdHelper;
import com.prinonix.speedtest.activity.BillingActivity;
import com.prinonix.speedtest.activity.MoreAppActivity;
import com.prinonix.speedtest.activity.SecureActivity;
import com.prinonix.speedtest.activity.VoteScreen;
import com.prinonix.speedtest.activity.main.MainActivity;
import com.unity3d.ads.UnityAds;

public class SettingActivity extends AppCompatActivity {


    /**
     * Finishes first and only then tries ads. The Unity placement is shown only when
     * MainActivity.showInterstitial returns false, the Unity SDK is initialized and the placement
     * is ready.
     */
    private void finishWithAd() {
        finish();
        overridePendingTransition(0, R.anim.slide_in_right);
        if (!MainActivity.showInterstitial() && UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.INTER_UNI))) {
            UnityAds.show(this, getString(R.string.INTER_UNI));
        }
    }

    /**
     * Sends hardware back through the same exit path as the back icon, not the default finish.
     */
    @Override
    public void onBackPressed() {
        finishWithAd();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finishWithAd();
                break;
            case R.id.layout_vip:
                startActivity(new Intent(this, BillingActivity.class).putExtra("id", true));
                break;
            case R.id.layout_rate_app:
                startActivity(new Intent(this, VoteScreen.class).putExtra("isExit", false));
                break;
            case R.id.layout_share_app:
                ActivityUtils.shareApp(this);
                break;
            case R.id.layout_privacy:
                startActivity(new Intent(this, SecureActivity.class));
                break;
            case R.id.layout_feedback:
                ActivityUtils.sendFeedback(this);
                break;
            case R.id.layout_moreapp:
                startActivity(new Intent(this, MoreAppActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        ActivityUtils.setStatusBarColor(this, R.color.status_bar);
        // Must come after setContentView, because the binding looks the views up in the inflated
        // layout and throws if a required id is missing.
        ButterKnife.bind(this);
        AdHelper.showNativeAdRandom(findViewById(R.id.lnNative), this, false);
    }
}
