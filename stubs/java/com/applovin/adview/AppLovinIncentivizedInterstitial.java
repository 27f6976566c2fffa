// Stand-in for the AppLovin SDK (ad service; not rebuilt): a rewarded video.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

/**
 * preload loads an ad through the ad service; show of a preloaded ad reports displayed and
 * playback began, then playback ended, reward verified and hidden. Each ad shows once.
 */
public class AppLovinIncentivizedInterstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(Context context) {
        this.context = context;
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(context);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        AppLovinSdk.getInstance(context).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                if (listener != null) listener.adReceived(received);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null) listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(Context context, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        final AppLovinAd shown = ad;
        if (shown == null) return;
        ad = null;
        // This stub plays nothing: it posts the whole sequence at once, always 100 percent viewed
        // with a verified reward and an empty response map, and it ignores the click listener,
        // whereas the AppLovin SDK reports these events as the user watches the video.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (displayListener != null) displayListener.adDisplayed(shown);
                if (playbackListener != null) playbackListener.videoPlaybackBegan(shown);
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                if (playbackListener != null) playbackListener.videoPlaybackEnded(shown, 100, true);
                if (rewardListener != null) rewardListener.userRewardVerified(shown, new HashMap<String, String>());
                if (displayListener != null) displayListener.adHidden(shown);
            }
        });
    }
}
