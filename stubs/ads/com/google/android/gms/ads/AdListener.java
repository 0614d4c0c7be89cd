package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's SDK class, since no ad network can be reached here.
 */
public class AdListener {

    public void onAdFailedToLoad(int code) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
