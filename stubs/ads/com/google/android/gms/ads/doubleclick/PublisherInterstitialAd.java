package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.BaseInterstitialAd;

/**
 * Stand-in for the ad service's SDK class, since no ad network can be reached here.
 */
public class PublisherInterstitialAd extends BaseInterstitialAd {

    public PublisherInterstitialAd(Context context) {
    }

    public void loadAd(PublisherAdRequest request) {
        load(request);
    }
}
