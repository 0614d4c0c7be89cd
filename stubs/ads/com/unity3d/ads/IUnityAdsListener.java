package com.unity3d.ads;

/**
 * Stand-in for the ad service's SDK class, since no ad network can be reached here.
 */
public interface IUnityAdsListener {

    void onUnityAdsReady(String zoneId);

    void onUnityAdsStart(String zoneId);

    void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
