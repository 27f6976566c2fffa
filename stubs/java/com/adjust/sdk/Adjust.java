// Stand-in for the Adjust SDK (ad attribution service; not rebuilt): the SDK entry point.
package com.adjust.sdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends nothing anywhere: it records each call in the public static fields below, so a test can
 * see them, and answers a tracked event through the config's event listeners on the main thread
 * (tracked, or failed when the token is empty).
 */
public class Adjust {
    /** The config of the last onCreate; null before it. */
    public static AdjustConfig config;
    public static final List<AdjustEvent> trackedEvents = new ArrayList<>();
    /** Each appWillOpenUrl's Uri (null when the activity was not opened through a link). */
    public static final List<Uri> openedUrls = new ArrayList<>();
    public static int resumeCount;
    public static int pauseCount;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void trackEvent(final AdjustEvent event) {
        trackedEvents.add(event);
        final AdjustConfig c = config;
        if (c == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(event.eventToken)) {
                    if (c.eventFailedListener == null) return;
                    AdjustEventFailure failure = new AdjustEventFailure();
                    failure.message = "event token missing";
                    c.eventFailedListener.onFinishedEventTrackingFailed(failure);
                } else if (c.eventSucceededListener != null) {
                    AdjustEventSuccess success = new AdjustEventSuccess();
                    success.message = "event " + event.eventToken + " tracked";
                    c.eventSucceededListener.onFinishedEventTrackingSucceeded(success);
                }
            }
        });
    }

    public static void onResume() {
        resumeCount++;
    }

    public static void onPause() {
        pauseCount++;
    }

    public static void appWillOpenUrl(Uri url) {
        openedUrls.add(url);
    }
}
