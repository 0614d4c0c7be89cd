package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's SDK class, since no ad network can be reached here.
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
