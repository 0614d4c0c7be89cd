package com.google.ads.consent;

import android.content.Context;

/**
 * Stand-in for the ad service's SDK class, since no ad network can be reached here. Consent is
 * never asked, so the status stays UNKNOWN and the location stays unknown.
 */
public class ConsentInformation {

    private ConsentInformation() {
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.UNKNOWN;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
