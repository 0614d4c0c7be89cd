/*
 * Shows a one-second splash while it starts loading one Google interstitial into static fields,
 * initializes Unity Ads and checks the storage and overlay permissions. Which interstitial type
 * loads first is a random draw against AppPrefs.getAdProbability. Each failure listener loads the
 * other type only when its own was the first choice, so at most one fallback runs. When the delay
 * ends, the screen moves to MainActivity or BillingActivity if both permission flags are set, or
 * to PermissionActivity otherwise, and then finishes. onDestroy schedules the notification
 * workers.
 */
package com.prinonix.speedtest.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.prinonix.speedtest.R;
import com.prinonix.speedtest.activity.main.MainActivity;
import com.prinonix.speedtest.ads.ActivityUtils;
import com.prinonix.speedtest.ads.AdHelper;
import com.prinonix.speedtest.ads.AppPrefs;
import com.prinonix.speedtest.ads.EventTracker;
import com.prinonix.speedtest.testpro.NotiWork;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity {
    String[] iRequiredPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Set by checkStoragePermission and read when the splash delay ends.
     */
    boolean storagePermissionGranted = false;
    boolean overlayPermissionGranted = false;
    /**
     * Records which network was chosen first. Both failure listeners read it so the fallback runs
     * in one direction only.
     */
    boolean isAdmobPriority = true;

    /**
     * Static so that other screens can show the ad after this one finishes. Each load replaces the
     * previous instance.
     */
    public static InterstitialAd interstitialAd;
    public static PublisherInterstitialAd publisherInterstitialAd;

    int mCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ActivityUtils.setStatusBarColor(this, R.color.status_bar);
        loadInterstitialAds();
        setupSplash();
        // Both checks run at once inside onCreate, so the flags are set before the delayed
        // runnable reads them.
        storagePermissionReq(false);
        overLayPermissionReq(false);
    }

    private void checkStoragePermission() {
        mCount = 0;
        for (int i = 0; i < iRequiredPermissions.length; i++) {
            int checkPermission = ContextCompat.checkSelfPermission(this, iRequiredPermissions[i]);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                mCount++;
            }
        }

        if (mCount == 0) {
            storagePermissionGranted = true;
        } else {
            storagePermissionGranted = false;
        }
    }

    private void setupSplash() {
        // A Handler created without a looper binds to this thread's looper, here the main thread,
        // so the runnable runs on the UI thread after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (storagePermissionGranted && overlayPermissionGranted) {
                    openNextScreen();
                } else {
                    startActivity(new Intent(SplashActivity.this, PermissionActivity.class));
                }

                // The splash finishes in both branches, so going back from the next screen does
                // not return here.
                SplashActivity.this.finish();
            }
        }, 1000);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.tvVersion)).setText("Version " + pInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPublisherInterstitial() {
        try {
            publisherInterstitialAd = new PublisherInterstitialAd(this);
            publisherInterstitialAd.setAdUnitId(getString(R.string.INTER_M));
            AdListener dfpAdListener = new AdListener() {
                public void onAdFailedToLoad(int code) {
                    super.onAdFailedToLoad(code);
                    // This loads the AdMob interstitial only when the publisher ad was the first
                    // choice, which stops a failure loop.
                    if (!isAdmobPriority)
                        loadAdmobInterstitial();
                }

                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                public void onAdOpened() {
                    super.onAdOpened();
                    try {
                        EventTracker.logEvent(SplashActivity.this, "ads_view_inter_mog", "position", SplashActivity.this.getClass().getSimpleName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onAdClosed() {
                }

            };
            publisherInterstitialAd.setAdListener(dfpAdListener);
            loadPublisherAdRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAdmobInterstitial() {
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.INTER_G));
            AdListener adListener = new AdListener() {
                public void onAdFailedToLoad(int code) {
                    super.onAdFailedToLoad(code);
                    try {
                        // This falls back to the publisher ad only when AdMob was the first
                        // choice.
                        if (isAdmobPriority) {
                            loadPublisherInterstitial();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                public void onAdOpened() {
                    super.onAdOpened();
                    try {
                        EventTracker.logEvent(SplashActivity.this, "ads_view_inter_gg", "position", SplashActivity.this.getClass().getSimpleName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onAdClosed() {
                }

            };
            interstitialAd.setAdListener(adListener);
            loadAdmobRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadInterstitialAds() {
        // nextInt(100) returns 0 to 99 and the test uses <=. A probability of 30 picks AdMob on 31
        // of 100 draws, a value of 99 or more always picks AdMob, and a negative value never does.
        int index = new Random().nextInt(100);
        if (index <= AppPrefs.getAdProbability(this)) {
            isAdmobPriority = true;
            loadAdmobInterstitial();
        } else {
            isAdmobPriority = false;
            loadPublisherInterstitial();
        }
        // Unity is initialized whichever Google network was chosen.
        initUnityAds();
    }

    private void initUnityAds() {
        try {
            if (!AppPrefs.isAdFree(this)) {
                // A coin flip chooses between the GAME_ID resource and a fixed literal as the game
                // id. The final false argument turns off test mode.
                UnityAds.initialize(this, new Random().nextBoolean() ? getString(R.string.GAME_ID) : "YOUR_UNITY_GAME_ID", new IUnityAdsListener() {
                    @Override
                    public void onUnityAdsReady(String zoneId) {

                    }

                    @Override
                    public void onUnityAdsStart(String zoneId) {

                    }

                    @Override
                    public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {
                        try {
                            // Finishing the INTER_UNI placement is logged as an interstitial view,
                            // and any other placement as a video view.
                            if (zoneId.equals(getString(R.string.INTER_UNI))) {
                                EventTracker.logEvent(SplashActivity.this, "ads_view_inter_unity", "position", SplashActivity.this.getClass().getSimpleName());
                            } else {
                                EventTracker.logEvent(SplashActivity.this, "ads_view_video_unity", "position", SplashActivity.this.getClass().getSimpleName());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

                    }
                }, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPublisherAdRequest() {
        try {
            // When the app is ad-free no request is made, so showInterstitialIfLoaded returns
            // false for this ad.
            if (!AppPrefs.isAdFree(this)) {
                PublisherAdRequest adRequest;
                // Non-personalized extras are added when consent is not PERSONALIZED and the
                // location is in the EEA or unknown. Otherwise a plain request is built.
                if (!ConsentInformation.getInstance(this).getConsentStatus().toString().equals(ConsentStatus.PERSONALIZED.toString()) && ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
                    adRequest = new PublisherAdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, AdHelper.getNonPersonalizedAdsBundle()).build();
                } else {
                    adRequest = new PublisherAdRequest.Builder().build();
                }
                publisherInterstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAdmobRequest() {
        try {
            if (!AppPrefs.isAdFree(this)) {
                AdRequest adRequest;
                // Uses the same consent rule as the publisher request.
                if (!ConsentInformation.getInstance(this).getConsentStatus().toString().equals(ConsentStatus.PERSONALIZED.toString()) && ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
                    adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, AdHelper.getNonPersonalizedAdsBundle()).build();
                } else {
                    adRequest = new AdRequest.Builder().build();
                }
                interstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AdMob's ad is checked before the publisher one. A true result tells callers an ad was shown,
     * so they skip the Unity fallback.
     */
    public static boolean showInterstitialIfLoaded() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        if (publisherInterstitialAd != null && publisherInterstitialAd.isLoaded()) {
            publisherInterstitialAd.show();
            return true;
        }
        return false;
    }

    private void openNextScreen() {
        // MainActivity opens only when the tutorial flag is set and billing should not show. Every
        // other case opens BillingActivity.
        if (AppPrefs.isTutorialShown(this) && !ActivityUtils.shouldShowBilling(this)) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, BillingActivity.class));
        }
    }

    // Back is disabled while the splash screen is shown.
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Schedule the one-time and periodic notification workers.
        try {
            Constraints.Builder constraintsBuilder = new Constraints.Builder();
            // NOT_REQUIRED means the work runs with or without a network.
            constraintsBuilder.setRequiredNetworkType(NetworkType.NOT_REQUIRED);
            Constraints noConstraints = constraintsBuilder.build();
            OneTimeWorkRequest oneTimeRequest = new OneTimeWorkRequest.Builder(NotiWork.class).setConstraints(noConstraints).setInitialDelay(120, TimeUnit.SECONDS).build();
            // REPLACE restarts the 120-second one-time work each time this screen is destroyed.
            WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork(getPackageName() + "NotiWork", ExistingWorkPolicy.REPLACE, oneTimeRequest);
            PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(NotiWork.class, 15, TimeUnit.MINUTES).setConstraints(noConstraints).setInitialDelay(10, TimeUnit.SECONDS).build();
            // KEEP leaves an existing 15-minute schedule running instead of resetting it. Fifteen
            // minutes is WorkManager's minimum periodic interval.
            WorkManager.getInstance(getApplicationContext()).enqueueUniquePeriodicWork(getApplicationContext().getPackageName() + "NotiWork1", ExistingPeriodicWorkPolicy.KEEP, workRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets a static flag on MainActivity each time this screen resumes.
        MainActivity.splashResumed = true;
    }


    private void storagePermissionReq(boolean isReload) {
        // Only isReload false performs the check. With true, the call does nothing.
        if (!isReload) {
            checkStoragePermission();
        }
    }

    private void overLayPermissionReq(boolean isReload) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The overlay grant is actually checked only from Android Q on. Every earlier version
            // counts it as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!Settings.canDrawOverlays(this)) {
                    overlayPermissionGranted = false;
                } else {
                    overlayPermissionGranted = true;
                }
            } else {
                overlayPermissionGranted = true;
            }
        } else {
            overlayPermissionGranted = true;
        }
    }
}
