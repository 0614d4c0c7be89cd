package com.google.ads.mediation.admob;

/**
 * Stand-in for the ad service's SDK class, since no ad network can be reached here. It is only
 * used as the key of a request's extras.
 */
public class AdMobAdapter {
}
