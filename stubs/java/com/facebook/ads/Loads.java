// Stand-in for the Facebook Audience Network SDK (ad service; not rebuilt): the load step its ads share.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** Reports on the main thread: loaded, or error 1002 when the placement id is empty; returns which. */
final class Loads {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static boolean load(final Ad ad, String placementId, final AdListener listener) {
        final boolean ok = !TextUtils.isEmpty(placementId);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (ok) listener.onAdLoaded(ad);
                else listener.onError(ad, new AdError(1002, "empty placement id"));
            }
        });
        return ok;
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }
}
