/*
 * Routes ad requests to several ad networks and remembers, for each ad type, which network to show
 * from. loadAds asks the server through HttpManager for a JSON array of ad entries. It resets the
 * slot for the requested type to -1, then starts a load on every listed network. Network
 * listeners, such as those in AdmobGoogle, write their own source constant into the matching
 * public static slot when a load finishes while the slot is still -1. showAds later reads that
 * slot and calls the matching network's show method, posting Google shows to the UI thread of the
 * Activity kept from the latest loadAds.
 */
package com.quasavan.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quasavan.lib.Manger.HttpManager;
import com.quasavan.lib.bean.AdMsg;
import com.quasavan.lib.callback.AdsCallBack;
import com.quasavan.lib.callback.HttpCallBack;
import com.quasavan.lib.constant.AdConst;
import com.quasavan.lib.utils.LogUtil;

import java.util.HashMap;

public class AdManger {
    private static final String TAG = "AdManger";
    /**
     * Source codes matched against AdMsg.getSource() in loadAds and stored in the three slots
     * below.
     */
    public static final int GOOGLE_ADS = 1;
    public static final int FACEBOOK_ADS = 2;
    public static final int LOVIN_ADS = 3;
    public static final int UNITY_ADS = 4;
    /**
     * Set by each loadAds call; showInsert and showVedio use it, so loadAds must run before
     * showAds.
     */
    private static Activity act;

    /**
     * Winning source for each type: -1 means none is recorded, otherwise it is one of the source
     * constants above. Network load listeners write these slots and the show methods read them.
     */
    public static int loadBannerAds = -1;
    public static int loadInsertAds = -1;
    public static int loadVedioAds = -1;


    /**
     * params goes to the ad request unchanged and must also carry an Integer under "type".
     * adsCallBack may be null and is checked before each use here.
     */
    public static void loadAds(final Activity context, final FrameLayout bannerView, final HashMap<String, Object> params, final AdsCallBack adsCallBack) {
        act = context;
        HttpManager.requestAd(params, new HttpCallBack() {
            @Override
            public void onSuccess(String code, String desc, String data) {
                LogUtil.d(TAG, "code=" + code + ", data=" + data);
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonElement element = parser.parse(data);  //创建JsonElement
                // The response body must be a JSON array; any other shape makes getAsJsonArray
                // throw.
                JsonArray array = element.getAsJsonArray();
                // An empty array returns before initChannel runs, so the previous winner for this
                // type stays recorded; the caller learns that no ad will load.
                if (array.size() < 1) {
                    if (adsCallBack != null) adsCallBack.onAdError(0, "no ad");
                    return;
                }
                AdMsg adMsg;
                // The cast unboxes an Integer, so a missing "type" key throws NullPointerException
                // and a value of another type throws ClassCastException.
                final int ad_type = (int) params.get("type");
                // The slot is reset before any load starts so that a listener from this round can
                // claim it. Example: a banner request returns entries with sources 1 and 3, and
                // both loads start; if Google's listener runs while the slot is still -1, it
                // stores GOOGLE_ADS (1).
                initChannel(ad_type);
                LogUtil.d(TAG, "" + array.get(0).toString());
                // Every entry is loaded, not only the first, so several networks compete for the
                // same slot.
                for (int i = 0; i < array.size(); i++) {
                    adMsg = new Gson().fromJson(array.get(i), AdMsg.class);
                    // UNITY_ADS (4) has no case here, so such an entry is only logged, like any
                    // other unknown source.
                    switch (adMsg.getSource()) {
                        case GOOGLE_ADS:
                            loadGoogleAd(context, bannerView, adMsg, ad_type, adsCallBack);
                            break;
                        case FACEBOOK_ADS:
                            // Only the ad id is passed on, and loadFaceBookAd acts on the banner
                            // and insert types only, so a Facebook video entry starts nothing.
                            loadFaceBookAd(context, bannerView, adMsg.getAd_id(), ad_type, adsCallBack);
                            break;
                        case LOVIN_ADS:
                            loadLovinAd(context, bannerView, ad_type, adsCallBack);
                            break;
                        default:
                            LogUtil.e(TAG, "ad source is " + adMsg.getSource() + ", error");
                            break;

                    }
                }
            }

            @Override
            public void onFail(String code, String desc) {
                LogUtil.e(TAG, "code=" + code + ", desc=" + desc);
                // Request failures are reported with code 0; the server's code string is only
                // logged.
                if (adsCallBack != null) adsCallBack.onAdError(0, desc);
            }
        });
    }

    // ad_type: 0 = banner, 1 = insert, 2 = video
    public static void showAds(int ad_type) {
        LogUtil.d(TAG, "loadBannerAds:" + loadBannerAds + ", loadInsertAds:" + loadInsertAds + ", loadVedioAds:" + loadVedioAds);
        // A type outside the three constants does nothing, and a slot still at -1 makes the chosen
        // show helper do nothing too.
        switch (ad_type) {
            case AdConst.BANNER_ADS:
                showBanner();
                break;
            case AdConst.INSERT_ADS:
                showInsert();
                break;
            case AdConst.VEDIO_ADS:
                showVedio();
                break;
        }
    }

    private static void showBanner() {
        switch (loadBannerAds) {
            case GOOGLE_ADS:
                AdmobGoogle.showBannerAd();
                break;
            case FACEBOOK_ADS:
                AdFaceBook.showBannerAd();
                break;
            case LOVIN_ADS:
                AdLovin.showBannerAd();
                break;
        }
    }

    private static void showInsert() {
        switch (loadInsertAds) {
            case GOOGLE_ADS:
                // The Google interstitial show is posted to the UI thread of the activity stored
                // by loadAds.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdmobGoogle.showInsertAd();
                    }
                });

                break;
            case FACEBOOK_ADS:
                AdFaceBook.showInsertAd();
                break;
            case LOVIN_ADS:
                AdLovin.showInsertAd();
                break;
        }
    }

    private static void showVedio() {
        // Only a Google video can be shown; any other recorded source is ignored.
        switch (loadVedioAds) {
            case GOOGLE_ADS:
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdmobGoogle.showVideoAd();
                    }
                });
                break;
            default:
                break;
        }
    }

    private static void loadGoogleAd(final Activity context, final FrameLayout bannerView, AdMsg adMsg, final int adsType, final AdsCallBack adsCallBack) {
        // The Google SDK is initialised and the shared request rebuilt before every Google load,
        // because AdmobGoogle's load methods reuse that request.
        AdmobGoogle.initGoogleAd(context, adMsg.getApp_id());
        final String adId = adMsg.getAd_id();
        LogUtil.d(TAG, "bannerId:" + adId);
        switch (adsType) {
            case AdConst.BANNER_ADS:
                // Position 0 places the banner at the bottom; AdmobGoogle.loadBannerAd posts its
                // own view work to the UI thread.
                AdmobGoogle.loadBannerAd(context, bannerView, adId, 0, adsCallBack);
                break;
            case AdConst.INSERT_ADS:
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdmobGoogle.loadInsertAd(context, adId, adsCallBack);
                    }
                });
                break;
            case AdConst.VEDIO_ADS:
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdmobGoogle.loadVideoAd(context, adId, adsCallBack);
                    }
                });
                break;
        }
    }

    private static void loadFaceBookAd(final Activity context, final FrameLayout bannerView, final String adId, final int adsType, final AdsCallBack adsCallBack) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (adsType) {
                    case AdConst.BANNER_ADS:
                        AdFaceBook.loadBannerAd(context, bannerView, adId, adsCallBack);
                        break;
                    case AdConst.INSERT_ADS:
                        AdFaceBook.loadInsertAd(context, adId, adsCallBack);
                        break;
                }
            }
        });
    }

    /**
     * The Lovin entry's ad id is not used; only the activity, view and callback are passed on.
     */
    private static void loadLovinAd(final Activity context, final FrameLayout bannerView, final int adsType, final AdsCallBack adsCallBack) {
        switch (adsType) {
            case AdConst.BANNER_ADS:
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdLovin.loadBannerAd(context, bannerView, adsCallBack);
                    }
                });
                break;
            case AdConst.INSERT_ADS:
                AdLovin.loadInsertAd(context, adsCallBack);
                break;
            case AdConst.VEDIO_ADS:
                AdLovin.loadVideoAd(context, adsCallBack);
                break;
        }
    }

    /**
     * Only the Lovin network is set up here; Google is initialised on each load in loadGoogleAd.
     */
    public static void init(Activity act) {
        AdLovin.initLovinAd(act);
    }

    /**
     * These lifecycle hooks forward only to AdmobGoogle.
     */
    public static void onResume(Activity context) {
        AdmobGoogle.onResume(context);
    }

    public static void onPause(Activity context) {
        AdmobGoogle.onPause(context);
    }

    public static void onDestroy(Activity context) {
        AdmobGoogle.onDestroy(context);
    }

    /**
     * Unknown types leave all three slots unchanged.
     */
    private static void initChannel(int ad_type) {
        switch (ad_type) {
            case AdConst.BANNER_ADS:
                loadBannerAds = -1;
                break;
            case AdConst.INSERT_ADS:
                loadInsertAds = -1;
                break;
            case AdConst.VEDIO_ADS:
                loadVedioAds = -1;
                break;
        }
    }
}
