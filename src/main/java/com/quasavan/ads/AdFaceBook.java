/*
 * Requests Facebook Audience Network ads of four kinds (banner, interstitial, 250-high rectangle
 * and rewarded video) and relays each SDK event to an optional AdsCallBack. Each loader builds the
 * SDK object, attaches a listener and calls loadAd, and results then arrive asynchronously through
 * that listener. Successful banner, interstitial and video loads write FACEBOOK_ADS into the
 * matching AdManger field, but only while that field still holds -1. The show methods call show()
 * on the stored interstitial or video, and onDestroy releases every object that is held.
 */
package com.quasavan.ads;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.quasavan.lib.callback.AdsCallBack;

/**
 * Static holders for one ad of each kind. Each load call replaces the stored reference (destroying
 * the previous interstitial, rectangle or video), and the show methods act on the most recent one.
 */
public class AdFaceBook{
    private static final String TAG = "AdFaceBook";
    private static AdView bannerAdView;
    private static InterstitialAd interstAd;
    private static AdView rectangleAdView;
    /**
     * This is the container from the latest loadBannerAd; the banner is inserted into it only when
     * a load succeeds.
     */
    private static FrameLayout bannerLayout;
    private static RewardedVideoAd videoAd;

    /**
     * Until onAdLoaded fires, the container keeps whatever it already showed, so a failed load
     * leaves the earlier content in place.
     */
    public static void loadBannerAd(Context context, final FrameLayout bannerContainer,String placementID, @Nullable final AdsCallBack adsCallBack) {
        bannerLayout = bannerContainer;
        // BANNER_HEIGHT_50 fixes the height at 50 dp, and the width follows the container.
        bannerAdView = new AdView(context, placementID, AdSize.BANNER_HEIGHT_50);
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.i(TAG, "facebook banner err:" + adError.getErrorCode() + " , " + adError.getErrorMessage());
                if (null != adsCallBack){
                    adsCallBack.onAdError(adError.getErrorCode(),adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                Log.i(TAG, "facebook banner loaded");
                if (null != adsCallBack){
                    adsCallBack.onAdLoaded();
                }
                // Clearing the container first keeps a reload from stacking a second banner on top
                // of the old one.
                bannerContainer.removeAllViews();
                bannerContainer.addView((AdView) ad);
                // The field is set only while it is still -1, so whichever load finishes first
                // claims the banner slot, and later loads of any kind leave it alone.
                if (AdManger.loadBannerAds == -1){
                    AdManger.loadBannerAds = AdManger.FACEBOOK_ADS;
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.i(TAG, "facebook banner clicked");
                if (null != adsCallBack){
                    adsCallBack.onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.i(TAG, "facebook banner LoggingImpression");
            }
        };

        // Request an ad
        bannerAdView.setAdListener(adListener);

        bannerAdView.loadAd();
    }

    public static void loadInsertAd(Context context, String placementID, @Nullable final AdsCallBack adsCallBack) {
        // Destroying the previous interstitial before replacing it stops its listener from firing
        // for an ad that is no longer referenced.
        if (null != interstAd) interstAd.destroy();
        interstAd = new InterstitialAd(context, placementID);
        interstAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
                if (null != adsCallBack){
                    adsCallBack.onAdOpened();
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "Interstitial ad dismissed.");
                if (null != adsCallBack){
                    adsCallBack.onAdClosed();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                if (null != adsCallBack){
                    adsCallBack.onAdError(adError.getErrorCode(),adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Here the field is written before onAdLoaded is sent, so the callback already
                // sees FACEBOOK_ADS when this load claimed the slot.
                if (AdManger.loadInsertAds == -1){
                    AdManger.loadInsertAds = AdManger.FACEBOOK_ADS;
                }
                if (null != adsCallBack){
                    adsCallBack.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
                if (null != adsCallBack){
                    adsCallBack.onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });

        interstAd.loadAd();
    }

    public static void loadRectangleAd(Context context, RelativeLayout rectangleContainer, String placementID, @Nullable final AdsCallBack adsCallBack) {
        // The old rectangle is removed from the container passed in this call and then destroyed,
        // so repeated loads into the same container leave only one view.
        if (null != rectangleAdView) {
            rectangleContainer.removeView(rectangleAdView);
            rectangleAdView.destroy();
        }
        rectangleAdView = new AdView(context, placementID, AdSize.RECTANGLE_HEIGHT_250);

        // Find the Ad Container
        RelativeLayout adContainer = rectangleContainer;

        // Add the ad view to your activity layout
        adContainer.addView(rectangleAdView);

        // Request an ad
        rectangleAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "loadFacebookRectangleAd ad failed to load: " + adError.getErrorMessage());
                if (null != adsCallBack){
                    adsCallBack.onAdError(adError.getErrorCode(),adError.getErrorMessage());
                }
            }

            // A successful rectangle load does not touch any AdManger field.
            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                if (null != adsCallBack){
                    adsCallBack.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                if (null != adsCallBack){
                    adsCallBack.onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                if (null != adsCallBack){

                }
            }
        });

        rectangleAdView.loadAd();
    }

    public static void loadVideoAd(Context context, String placementID, @Nullable final AdsCallBack adsCallBack) {
        // The same replace-and-destroy step as the interstitial, so only the newest rewarded video
        // is held.
        if (null != videoAd) videoAd.destroy();
        videoAd = new RewardedVideoAd(context, placementID);

        // Set the ad listener with your implementation of RewardedVideoAdListener
        videoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.e(TAG, "Rewarded video ad failed to load: " + error.getErrorMessage());
                if (null != adsCallBack){
                    adsCallBack.onAdError(error.getErrorCode(),error.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
                if (AdManger.loadVedioAds == -1){
                    AdManger.loadVedioAds = AdManger.FACEBOOK_ADS;
                }
                if (null != adsCallBack){
                    adsCallBack.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Rewarded video ad clicked!");
                if (null != adsCallBack){
                    adsCallBack.onAdClicked();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.d(TAG, "Rewarded video completed!");
                if (null != adsCallBack){
                    adsCallBack.onVideoRewarded();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Rewarded Video View Impression logged callback
                Log.d(TAG, "Rewarded video ad impression logged!");
            }

            @Override
            public void onRewardedVideoClosed() {
                Log.d(TAG, "Rewarded video ad closed!");
                if (null != adsCallBack){
                    adsCallBack.onAdClosed();
                }
            }
        });

        videoAd.loadAd();
    }

    public static void showBannerAd(){
        if (null != bannerAdView){
            if (null != bannerLayout){

            }
        }
    }

    /**
     * Nothing happens if no video has been requested yet; otherwise show() runs on the most
     * recently created video.
     */
    public static void showVideoAd(){
        if (null != videoAd){
            videoAd.show();
        }
    }

    public static void showInsertAd(){
        if (null != interstAd){
            interstAd.show();
        }
    }

    /**
     * Each held ad object that exists is destroyed, while the references and bannerLayout
     * themselves are left set.
     */
    public static void onDestroy(){
        if (null != bannerAdView) {
            bannerAdView.destroy();
        }

        if (null != rectangleAdView) {
            rectangleAdView.destroy();
        }

        if (null != interstAd){
            interstAd.destroy();
        }

        if (null != videoAd){
            videoAd.destroy();
        }
    }
}
