// Stand-in for the Unity Ads SDK (ad service; not rebuilt): the SDK entry point.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/**
 * initialize with a game id reports the game's placement ready (an empty id fails); after that
 * every non-empty placement id is ready. show reports start, then finish COMPLETED. All events
 * are posted to the main thread.
 */
public class UnityAds {
    public enum FinishState { COMPLETED }

    public enum UnityAdsError { INVALID_ARGUMENT, SHOW_ERROR }

    /** The one placement the stand-in's game reports ready. */
    private static final String DEFAULT_PLACEMENT = "video";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static IUnityAdsListener listener;
    private static boolean initialized;
    private static boolean debugMode;

    public static void initialize(Activity activity, final String gameId, IUnityAdsListener adsListener) {
        log("initialize, game id " + gameId);
        listener = adsListener;
        initialized = !TextUtils.isEmpty(gameId);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (initialized) listener.onUnityAdsReady(DEFAULT_PLACEMENT);
                else listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "empty game id");
            }
        });
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isReady(String placementId) {
        return initialized && !TextUtils.isEmpty(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        log("show, placement " + placementId);
        if (!isReady(placementId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement not ready: " + placementId);
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onUnityAdsStart(placementId);
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }

    private static void log(String message) {
        if (debugMode) Log.d("UnityAds", message);
    }
}
