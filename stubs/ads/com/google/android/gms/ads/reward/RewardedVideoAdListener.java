package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ad service's SDK class, since no ad network can be reached here.
 */
public interface RewardedVideoAdListener {

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int code);

    void onRewardedVideoCompleted();
}
