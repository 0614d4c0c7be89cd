package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's SDK class, since no ad network can be reached here.
 */
public class InterstitialAd extends BaseInterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
        load(request);
    }
}
