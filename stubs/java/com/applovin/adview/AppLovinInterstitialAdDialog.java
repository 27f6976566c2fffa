// Stand-in for the AppLovin SDK (ad service; not rebuilt): the dialog that shows an interstitial.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

/** showAndRender of a received ad reports displayed, playback began and ended, then hidden. */
public class AppLovinInterstitialAdDialog {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdVideoPlaybackListener playbackListener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        // Nothing is drawn, so nothing can be clicked.
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        this.playbackListener = listener;
    }

    /** Nothing shows without an ad (null: none was received yet). */
    public void showAndRender(final AppLovinAd ad) {
        if (ad == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (displayListener != null) displayListener.adDisplayed(ad);
                if (playbackListener != null) playbackListener.videoPlaybackBegan(ad);
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                if (playbackListener != null) playbackListener.videoPlaybackEnded(ad, 100, true);
                if (displayListener != null) displayListener.adHidden(ad);
            }
        });
    }
}
