/*
 * Wraps the AppLovin SDK for interstitial, banner and rewarded video ads, holding the loaded
 * objects in static fields for the show methods to use. initLovinAd initializes the SDK, which the
 * loaders then reach through AppLovinSdk.getInstance. loadInsertAd both requests an interstitial
 * and builds the dialog that displays it, so showInsertAd depends on it having run. Banner and
 * interstitial loads report to an AdsCallBack that must be non-null, since it is called without a
 * check, and write LOVIN_ADS into the matching AdManger field only when that field is still -1.
 */
package com.quasavan.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.quasavan.lib.callback.AdsCallBack;
import com.quasavan.lib.utils.LogUtil;

import java.util.Map;

public class AdLovin {
    private static final String TAG = "AdLovin";
    private static AppLovinAdView banner;
    private static AppLovinIncentivizedInterstitial videoAd;
    private static AppLovinInterstitialAdDialog interstitialAd;
    private static FrameLayout bannerLayout;
    private static AppLovinAd insertAd;

    public static void initLovinAd(Context context){
        // Initialization should run before any loader, because each loader fetches its SDK
        // instance from here.
        AppLovinSdk.initializeSdk(context);
    }

    public static void loadInsertAd(Context context, final AdsCallBack adsCallBack){
        // The request is asynchronous, and insertAd keeps its previous value (null on first use)
        // until adReceived runs.
        AppLovinSdk.getInstance(context).getAdService()
                .loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {
                        insertAd = ad;

                        if (AdManger.loadInsertAds == -1){
                            AdManger.loadInsertAds = AdManger.LOVIN_ADS;
                        }
                        adsCallBack.onAdLoaded();

                        LogUtil.d(TAG,"insert adReceived");
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        LogUtil.d(TAG,"insert failedToReceiveAd:" + errorCode);
                        // The SDK's error code goes only to the log; the callback always receives
                        // 0 and a fixed message.
                        adsCallBack.onAdError(0,"insert failedToReceiveAd");
                    }
                });

        // The display dialog is created right after the request, without waiting for the ad, and
        // its listeners map display, hide and click events onto adsCallBack.
        interstitialAd  = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
        interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                LogUtil.d(TAG,"insert adDisplayed");
                adsCallBack.onAdOpened();
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                LogUtil.d(TAG,"insert adHidden");
                adsCallBack.onAdClosed();
            }
        });
        interstitialAd.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                LogUtil.d(TAG,"insert adClicked");
                adsCallBack.onAdClicked();
            }
        });
        // Playback events for the interstitial are only logged and never reach adsCallBack.
        interstitialAd.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {
                LogUtil.d(TAG,"insert videoPlaybackBegan");
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                LogUtil.d(TAG,"insert videoPlaybackEnded");
            }
        });
    }

    public static void showInsertAd(){
        // showAndRender displays insertAd inside the dialog built by loadInsertAd; the check
        // covers only the dialog, not whether an ad has arrived yet.
        if (null != interstitialAd)
            interstitialAd.showAndRender(insertAd);
        else
            LogUtil.e(TAG,"Insert ad load error,please call loadInsertAd first");
    }

    public static void loadBannerAd(Context context, FrameLayout bannerContainer, final AdsCallBack adsCallBack){
        bannerLayout = bannerContainer;
        banner = new AppLovinAdView(AppLovinAdSize.BANNER, context);
        banner.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                LogUtil.d(TAG,"Banner adReceived");
                adsCallBack.onAdLoaded();
                // Every received ad replaces the container's contents with the banner view, so the
                // banner becomes visible here rather than in showBannerAd.
                bannerLayout.removeAllViews();
                bannerLayout.addView(banner);
                if (AdManger.loadBannerAds == -1){
                    AdManger.loadBannerAds = AdManger.LOVIN_ADS;
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                LogUtil.d(TAG,"Banner failedToReceiveAd:" + errorCode);
                // The numeric code travels inside the message text, while the code argument is
                // always 0.
                adsCallBack.onAdError(0,"failedToReceiveAd:" + errorCode);
            }
        });

        banner.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                LogUtil.d(TAG,"Banner adClicked");
                adsCallBack.onAdClicked();
            }
        });

        // The width fills the parent and the height is converted from dp to pixels; for example, a
        // 50 dp height at density 2.0 gives 100 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppLovinSdkUtils
                .dpToPx(context, AppLovinAdSize.BANNER.getHeight()));
        // The gravity takes effect because the parameters are FrameLayout ones, which places the
        // banner at the bottom centre of its container.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        banner.setLayoutParams(layoutParams);

        banner.loadNextAd();
    }

    public static void showBannerAd(){
        // This only logs, because the banner was already added to its container when it was
        // received.
        if (null != bannerLayout && null != banner){
            LogUtil.d(TAG,"Banner ad is show");
        }else {
            LogUtil.e(TAG,"Banner ad load error,please call loadBannerAd first");
        }
    }

    public static void loadVideoAd(Context context,AdsCallBack adsCallBack){
        // The preload result is only logged and the callback is never used; showVideoAd checks
        // readiness later through isAdReadyToDisplay.
        videoAd  = AppLovinIncentivizedInterstitial.create(context);
        videoAd.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                LogUtil.d(TAG,"Video adReceived");
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                LogUtil.d(TAG,"Video failedToReceiveAd:" + errorCode);
            }
        });
    }

    public static void showVideoAd(Context context,AdsCallBack adsCallBack){
        // videoAd is dereferenced directly, so loadVideoAd must have run first.
        if (videoAd.isAdReadyToDisplay()) {

            // The reward, playback, display and click listeners passed here only log, and none of
            // them calls adsCallBack.
            videoAd.show(context, new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
                    // AppLovin SDK will grant the user a reward.
                    LogUtil.d(TAG,"Video userRewardVerified");
                }

                @Override
                public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
                    // The user has maxed out the number of rewards for this time period.
                    LogUtil.d(TAG,"Video userOverQuota");
                }

                @Override
                public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
                    // AppLovin SDK was unable to reward the user.
                    LogUtil.d(TAG,"Video userRewardRejected");
                }

                @Override
                public void validationRequestFailed(AppLovinAd ad, int responseCode) {
                    // Failed connection to AppLovin's ad validation server.
                    LogUtil.d(TAG,"Video validationRequestFailed");
                }

                @Override
                public void userDeclinedToViewAd(AppLovinAd ad) {
                    // User dismissed the dialog prompting them to opt-in to watch a video
                    LogUtil.d(TAG,"Video userDeclinedToViewAd");
                }
            }, new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd ad) {
                    LogUtil.d(TAG,"Video videoPlaybackBegan");
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                    LogUtil.d(TAG,"Video videoPlaybackEnded");
                }
            }, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {
                    LogUtil.d(TAG,"Video adDisplayed");

                }

                @Override
                public void adHidden(AppLovinAd ad) {
                    LogUtil.d(TAG,"Video adHidden");
                }
            }, new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd ad) {
                    LogUtil.d(TAG,"Video adClicked");
                }
            });

        }else {
            // When no ad is ready, this starts another preload without a listener, so nothing is
            // shown now and a later call may find an ad ready.
            videoAd.preload( null);
        }
    }
}
