package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ad service's SDK class, since no ad network can be reached here.
 */
public interface RewardItem {
}
