// Stand-in for the Facebook Audience Network SDK (ad service; not rebuilt): a rewarded video.
package com.facebook.ads;

import android.content.Context;

/** show (after a successful load) reports impression, then completed (the reward) and closed. */
public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        loaded = Loads.load(this, placementId, listener);
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        final RewardedVideoAd ad = this;
        Loads.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLoggingImpression(ad);
            }
        });
        Loads.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoClosed();
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        listener = null;
        loaded = false;
    }
}
