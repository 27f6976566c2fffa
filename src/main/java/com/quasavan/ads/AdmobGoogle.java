/*
 * Drives Google Mobile Ads for banner, interstitial and rewarded video, holding one instance of
 * each in static fields shared across calls. initGoogleAd must run first because every load reuses
 * the single AdRequest it builds. Each load attaches a listener that forwards events to an
 * optional AdsCallBack. On success that listener also writes GOOGLE_ADS into AdManger's slot for
 * the type if no source is recorded yet. showInsertAd and showVideoAd then play what was loaded,
 * and the banner view lives until onDestroy is called for the activity that created it.
 */
package com.quasavan.ads;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.quasavan.lib.callback.AdsCallBack;
import com.quasavan.lib.utils.LogUtil;

public class AdmobGoogle {
    private static final String TAG = "AdmobGoogle";
    private static Activity act;
    /**
     * Built by initGoogleAd and reused by every load method below.
     */
    private static AdRequest adRequest;
    private static InterstitialAd interstAd;
    private static RewardedVideoAd videoAd;
    /**
     * bannerView is the live banner; while it is null, the next loadBannerAd builds a new one.
     */
    private static AdView banner, bannerView;
    private static Boolean isAddView;
    private static FrameLayout bannerLayout;

    public static void initGoogleAd(Activity context, String id) {
        LogUtil.d(TAG, "appId:" + id);
        // AdManger calls this again before each Google load, so adRequest is replaced each time.
        MobileAds.initialize(context, id);
        adRequest = new AdRequest.Builder().build();
    }

    public static void loadVideoAd(final Activity context, String videoId, @Nullable final AdsCallBack adsCallBack) {

        // The rewarded instance is fetched for this activity and its listener is replaced on every
        // call, so only the latest callback receives events.
        videoAd = MobileAds.getRewardedVideoAdInstance(context);
        videoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                LogUtil.d(TAG, "google video ad loaded");
                // The slot is claimed only if no other network has recorded one since AdManger
                // reset it.
                if (AdManger.loadVedioAds == -1)
                    AdManger.loadVedioAds = AdManger.GOOGLE_ADS;
                if (adsCallBack != null) adsCallBack.onAdLoaded();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                LogUtil.d(TAG, "google video ad opened");
                if (adsCallBack != null) adsCallBack.onAdOpened();
            }

            @Override
            public void onRewardedVideoStarted() {
                LogUtil.d(TAG, "google video ad started");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                LogUtil.d(TAG, "google video ad closed");
                if (adsCallBack != null) adsCallBack.onAdClosed();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                LogUtil.d(TAG, "google video ad rewarded");
                // The reward and the close arrive as separate callbacks.
                if (adsCallBack != null) adsCallBack.onVideoRewarded();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                LogUtil.d(TAG, "google video ad left application");
                if (adsCallBack != null) adsCallBack.onAdLeftApplication();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                LogUtil.e(TAG, "google video ad failed to load:" + errorCode);
                // The numeric Google error code is passed through, unlike the fixed 0 AdManger
                // uses for request failures.
                if (adsCallBack != null) adsCallBack.onAdError(errorCode, "video ad failed to load");
            }

            @Override
            public void onRewardedVideoCompleted() {
                LogUtil.d(TAG, "google video ad completed");
            }
        });

        videoAd.loadAd(videoId, adRequest);
    }

    public static void loadInsertAd(final Activity context, String insertId, @Nullable final AdsCallBack adsCallBack) {

        // Each call creates a new interstitial and drops the reference to the previous one, so
        // showInsertAd only ever sees the latest.
        interstAd = new InterstitialAd(context);
        interstAd.setAdUnitId(insertId);// 设置广告单元id
        interstAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                LogUtil.d(TAG, "google insert ad loaded");
                if (AdManger.loadInsertAds == -1)
                    AdManger.loadInsertAds = AdManger.GOOGLE_ADS;
                if (adsCallBack != null) adsCallBack.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtil.e(TAG, "google insert ad failed to load:" + errorCode);
                if (adsCallBack != null) adsCallBack.onAdError(errorCode, "insert ad failed to load");
            }

            @Override
            public void onAdOpened() {
                LogUtil.d(TAG, "google insert ad opened");
                if (adsCallBack != null) adsCallBack.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                LogUtil.d(TAG, "google insert ad left application");
                if (adsCallBack != null) adsCallBack.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                LogUtil.d(TAG, "google insert ad closed");
                if (adsCallBack != null) adsCallBack.onAdClosed();
            }
        });
        interstAd.loadAd(adRequest);

    }

    public static void loadBannerAd(final Activity context, final FrameLayout bannerLayout, String bannerId, double adpos, @Nullable final AdsCallBack adsCallBack) {
        LogUtil.d(TAG, "bannerId:" + bannerId);
        AdmobGoogle.bannerLayout = bannerLayout;

        // The view, its unit id, position and listener are set only on the first call after start
        // or after its activity's onDestroy. Later calls reuse them and only reload, so a different
        // bannerId, adpos or callback is ignored until then.
        if (bannerView == null) {
            bannerView = new AdView(context);
            act = context;

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // adpos 1 pins the banner to the top centre; any other value, such as the 0 passed by
            // AdManger, pins it to the bottom centre.
            if (adpos == 1) layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
            else layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;

            bannerView.setLayoutParams(layoutParams);
            bannerView.setAdSize(AdSize.BANNER);
            bannerView.setAdUnitId(bannerId);
            // Adding the view is posted to the UI thread, and the view starts hidden so an empty
            // banner takes no space until onAdLoaded shows it.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerLayout.addView(bannerView);
                    bannerView.setVisibility(View.GONE);
                }
            });

            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    LogUtil.d(TAG, "google banner ad loaded");
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bannerView.setVisibility(View.VISIBLE);
                        }
                    });
                    // The callback runs before the slot is written here, while the insert and
                    // video listeners write the slot first.
                    if (adsCallBack != null) adsCallBack.onAdLoaded();
                    if (AdManger.loadBannerAds == -1)
                        AdManger.loadBannerAds = AdManger.GOOGLE_ADS;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    LogUtil.e(TAG, "google banner ad failed to load:" + errorCode);
                    if (adsCallBack != null) adsCallBack.onAdError(errorCode, "banner ad failed to load");
                }

                @Override
                public void onAdOpened() {
                    LogUtil.d(TAG, "google banner ad opened");
                    if (adsCallBack != null) adsCallBack.onAdOpened();
                }

                @Override
                public void onAdLeftApplication() {
                    LogUtil.d(TAG, "google banner ad left application");
                    if (adsCallBack != null) adsCallBack.onAdLeftApplication();

                }

                @Override
                public void onAdClosed() {
                    LogUtil.d(TAG, "google banner ad closed");
                    if (adsCallBack != null) adsCallBack.onAdClosed();
                }
            });

        }

        // Every call reloads through act, the activity that built the view, which may differ from
        // the context passed in.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerView.loadAd(adRequest);
            }
        });

    }

    /**
     * Does nothing; the banner's visibility is set by its listener once an ad loads.
     */
    public static void showBannerAd() {
    }

    public static void showInsertAd() {
        // A show happens only for a loaded interstitial; otherwise the method just logs, and no
        // callback is made.
        if (interstAd != null && interstAd.isLoaded()) {
            LogUtil.d(TAG, "Insert ad is show");
            // AdManger posts this call to the UI thread.
            interstAd.show();
        } else {
            LogUtil.e(TAG, "Insert ad load error,please call loadInsertAd(Activity context, String adId) first");
        }
    }

    public static void showVideoAd() {
        if (videoAd != null && videoAd.isLoaded()) {
            LogUtil.d(TAG, "Video ad is show");
            videoAd.show();
        } else {
            LogUtil.e(TAG, "Video ad load error,please call loadVideoAd(Activity context, String adId) first");
        }
    }

    public static void onResume(Activity context) {
        // Resume and pause reach only the rewarded video.
        if (videoAd != null) videoAd.resume(context);
    }

    public static void onPause(Activity context) {
        if (videoAd != null) videoAd.pause(context);
    }

    public static void onDestroy(Activity context) {
        // The rewarded video is destroyed for any activity passed in, while the banner is released
        // only for the activity that created it.
        if (videoAd != null) videoAd.destroy(context);
        // The banner view belongs to the activity that created it, so it goes with that activity.
        if (bannerView != null && act == context) {
            bannerView.destroy();
            bannerView = null;
            act = null;
            bannerLayout = null;
        }
    }
}
