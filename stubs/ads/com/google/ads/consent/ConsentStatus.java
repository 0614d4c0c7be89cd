package com.google.ads.consent;

/**
 * Stand-in for the ad service's SDK class, since no ad network can be reached here.
 */
public enum ConsentStatus {
    UNKNOWN,
    PERSONALIZED
}
