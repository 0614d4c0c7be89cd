/*
 * Keeps only the per-adapter extras bundles, which the ad tests read back.
 */
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad service's SDK class, since no ad network can be reached here.
 */
public class PublisherAdRequest {
    private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

    private PublisherAdRequest() {
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
    }

    public static class Builder {
        private final PublisherAdRequest request = new PublisherAdRequest();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            request.networkExtras.put(adapterClass, extras);
            return this;
        }

        public PublisherAdRequest build() {
            return request;
        }
    }
}
