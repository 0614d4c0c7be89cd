package com.prinonix.speedtest.ads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.prinonix.speedtest.R;

/**
 * Puts banner and native ads into the screens' containers. Ad-free users get none, and a load
 * that fails leaves the container empty.
 */
public class AdHelper {

    public static Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    public static void loadNativeAd(LinearLayout container, Activity activity, boolean large) {
        loadAdView(container, activity, R.string.NATIVE_G, large);
    }

    /**
     * The secondary native unit is the same placeholder unit here, so this and showNativeAdRandom
     * load the native ad.
     */
    public static void loadSecondaryNativeAd(LinearLayout container, Activity activity, boolean large) {
        loadNativeAd(container, activity, large);
    }

    public static void showNativeAdRandom(LinearLayout container, Activity activity, boolean large) {
        loadNativeAd(container, activity, large);
    }

    public static void showBannerAd(LinearLayout container, Activity activity, boolean large) {
        loadAdView(container, activity, R.string.BANNER_G, large);
    }

    // large picks the medium rectangle, otherwise a banner.
    private static void loadAdView(final LinearLayout container, Activity activity, int adUnitId, boolean large) {
        if (container == null || activity == null || AppPrefs.isAdFree(activity)) {
            return;
        }
        final AdView adView = new AdView(activity);
        adView.setAdSize(large ? AdSize.MEDIUM_RECTANGLE : AdSize.BANNER);
        adView.setAdUnitId(activity.getString(adUnitId));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int code) {
                container.removeView(adView);
            }
        });
        container.addView(adView);
        // Same consent rule as SplashActivity: non-personalized ads unless consent is
        // PERSONALIZED, and only when the location is in the EEA or unknown.
        ConsentInformation consent = ConsentInformation.getInstance(activity);
        AdRequest request;
        if (consent.getConsentStatus() != ConsentStatus.PERSONALIZED && consent.isRequestLocationInEeaOrUnknown()) {
            request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
        } else {
            request = new AdRequest.Builder().build();
        }
        adView.loadAd(request);
    }
}
