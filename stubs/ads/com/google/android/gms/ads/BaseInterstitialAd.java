package com.google.android.gms.ads;

/**
 * Stand-in only, since no ad network can be reached here: the part shared by InterstitialAd and
 * PublisherInterstitialAd. A load is answered through the listener as MobileAds.fill says; a
 * filled ad can be shown once.
 */
public abstract class BaseInterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }

    protected void load(Object request) {
        MobileAds.load(request, new MobileAds.LoadAnswer() {
            @Override
            public void answer(boolean filled) {
                if (filled) {
                    loaded = true;
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(MobileAds.NO_FILL);
                }
            }
        });
    }
}
