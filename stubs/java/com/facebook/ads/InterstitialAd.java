// Stand-in for the Facebook Audience Network SDK (ad service; not rebuilt): a full-screen ad.
package com.facebook.ads;

import android.content.Context;

/** show (after a successful load) reports displayed, impression, then dismissed. */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        loaded = Loads.load(this, placementId, listener);
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        final InterstitialAd ad = this;
        // Nothing is displayed: the stub posts displayed, impression and dismissed right away,
        // whereas the real SDK reports dismissed only after the user closes the ad.
        Loads.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onInterstitialDisplayed(ad);
                listener.onLoggingImpression(ad);
            }
        });
        Loads.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInterstitialDismissed(ad);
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
