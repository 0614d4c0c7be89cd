package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad service's SDK class, since no ad network can be reached here. It also holds
 * what all the stand-in ads share: the test hooks and the answer to a load.
 */
public class MobileAds {
    /** Test hook: when true, later loads fill; otherwise they answer "no fill". */
    public static boolean fill;
    /** Test hook: every AdRequest and PublisherAdRequest passed to a load, in order. */
    public static final List<Object> requests = new ArrayList<>();

    static final int NO_FILL = 3;

    interface LoadAnswer {
        void answer(boolean filled);
    }

    private MobileAds() {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new StandInRewardedVideoAd();
    }

    /** Records the request and answers it later on the main thread. */
    static void load(Object request, final LoadAnswer loadAnswer) {
        requests.add(request);
        final boolean filled = fill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadAnswer.answer(filled);
            }
        });
    }

    private static class StandInRewardedVideoAd implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private boolean loaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, PublisherAdRequest request) {
            load(request, new LoadAnswer() {
                @Override
                public void answer(boolean filled) {
                    if (listener == null) {
                        return;
                    }
                    if (filled) {
                        loaded = true;
                        listener.onRewardedVideoAdLoaded();
                    } else {
                        listener.onRewardedVideoAdFailedToLoad(NO_FILL);
                    }
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            if (loaded) {
                loaded = false;
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewarded(new RewardItem() { });
                listener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void destroy(Context context) {
            listener = null;
            loaded = false;
        }
    }
}
