package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

/**
 * Stand-in for the ad service's SDK class, since no ad network can be reached here. The instance
 * comes from MobileAds.getRewardedVideoAdInstance.
 */
public interface RewardedVideoAd {

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, PublisherAdRequest request);

    boolean isLoaded();

    void show();

    void destroy(Context context);
}
