// Stand-in for the AppLovin SDK (ad service; not rebuilt): ad loading.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/** Every load succeeds: the stand-in serves its own ad, reported on the main thread. */
public class AppLovinAdService {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    AppLovinAdService() {
    }

    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        final AppLovinAd ad = new AppLovinAd();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.adReceived(ad);
            }
        });
    }
}
