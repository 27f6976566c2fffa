/*
 * Wraps Unity Ads for interstitial use. init stores the activity and callback, then starts the SDK
 * with a listener that forwards each ad event to that callback. show plays the interstitial
 * placement. The placement id is recorded in insertAdId only when the SDK reports ready for an
 * insert request while AdManger has no insert source recorded.
 */
package com.quasavan.ads;

import android.app.Activity;

import com.quasavan.lib.callback.AdsCallBack;
import com.quasavan.lib.constant.AdConst;
import com.quasavan.lib.utils.LogUtil;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class AdUnity {
    private static final String TAG = "AdUnity";
    private static Activity act;
    private static AdsCallBack cb;
    private static String insertAdId;
    private static String vedioAdId;


    /**
     * init must run before show, which relies on the act, cb and insertAdId set here. adsCallBack
     * is called without a null check, so it must not be null.
     */
    public static void init(final Activity context, String gameId, final int adType, final String placementID, final AdsCallBack adsCallBack) {
        act = context;
        cb = adsCallBack;
        UnityAds.initialize(context, gameId, new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {
                LogUtil.d(TAG, "onUnityAdsReady");
                adsCallBack.onAdLoaded();
                // The stored id is the placementID given to init, not the id s reported in this
                // ready event.
                if (adType == AdConst.INSERT_ADS && AdManger.loadInsertAds == -1)
                    insertAdId = placementID;
            }

            @Override
            public void onUnityAdsStart(String s) {
                LogUtil.d(TAG, "onUnityAdsStart");
                adsCallBack.onAdOpened();
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                LogUtil.d(TAG, "onUnityAdsFinish:" + placementId + ", " + finishState);
                adsCallBack.onAdClosed();
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                LogUtil.e(TAG, "onUnityAdsError:" + unityAdsError + ", " + message);
                adsCallBack.onAdError(0, message);
            }
        });
        UnityAds.setDebugMode(true);
    }

    public static void show(int adType) {
        // Only the insert type is handled; other types do nothing.
        if (adType == AdConst.INSERT_ADS) {
            if (UnityAds.isReady(insertAdId))
                UnityAds.show(act, insertAdId);
            else {
                LogUtil.d(TAG, "ads is not ready");
                // A show before the placement is ready is reported through the callback saved by
                // init, with code 0.
                cb.onAdError(0, "ads is not ready");
            }
        }
    }
}
