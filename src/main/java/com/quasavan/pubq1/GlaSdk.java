/*
 * Static front door that passes the game app's calls on to the SDK's managers. initialize stores
 * the environment, sets up login and ads, then reports success; update, login, ads, Adjust
 * tracking and step reports go straight through to their managers. The host activity's onResume,
 * onPause and onActivityResult have to be forwarded here so that ads and login receive them. share
 * builds a Facebook share action from the params map, rejects unsupported input at once, and
 * starts the share on the UI thread, with the outcome going to the callback.
 */
package com.quasavan.pubq1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.quasavan.adjust.AdjustManger;
import com.quasavan.ads.AdManger;
import com.quasavan.appservice.UpdateManger;
import com.quasavan.lib.Manger.HttpManager;
import com.quasavan.lib.callback.AdsCallBack;
import com.quasavan.lib.callback.HttpCallBack;
import com.quasavan.lib.callback.InitCallBack;
import com.quasavan.lib.callback.LoginCallBack;
import com.quasavan.lib.callback.ShareCallBack;
import com.quasavan.lib.callback.UpdateCallBack;
import com.quasavan.lib.constant.Const;
import com.quasavan.lib.constant.ShareConst;
import com.quasavan.lib.constant.UrlConfig;
import com.quasavan.lib.internal.SzglaCache;
import com.quasavan.lib.utils.LogUtil;
import com.quasavan.login.LoginManger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;

/**
 * The SDK's entry point for the game app: initialize first, then update, login, ads, tracking,
 * step reports and Facebook share.
 */
public class GlaSdk {
    private static final String TAG = "GlaSdk";

    /** Environment for initialize: the release server. */
    public static final int RELEASE = UrlConfig.RELEASE;

    public static void initialize(Activity activity, int environment, InitCallBack cb) {
        SzglaCache.get(activity);
        // The environment is stored before either manager is initialized.
        UrlConfig.ENVIRONMENT = environment;
        LoginManger.init(activity);
        AdManger.init(activity);
        // Success is reported as soon as the init calls return, with no failure path, so it does
        // not wait for any background work those inits may start.
        cb.onSuccess();
    }

    public static void checkUpdate(Activity activity, String gameID, String version, UpdateCallBack cb) {
        UpdateManger.checkUpdate(activity, gameID, version, cb);
    }

    /** params holds LoginConst.LOGIN_TYPE (10 guest, 12 Google, 13 Facebook, 14 auto). */
    public static void login(Activity activity, HashMap<String, Object> params, LoginCallBack cb) {
        LoginManger.login(activity, params, cb);
    }

    /** params holds "type" (AdConst: 0 banner, 1 insert, 2 video) plus the server's query fields. */
    public static void loadAds(Activity activity, FrameLayout bannerView, HashMap<String, Object> params, AdsCallBack cb) {
        AdManger.loadAds(activity, bannerView, params, cb);
    }

    public static void showAds(int adType) {
        AdManger.showAds(adType);
    }

    public static void onResume(Activity activity) {
        AdManger.onResume(activity);
    }

    public static void onPause(Activity activity) {
        AdManger.onPause(activity);
    }

    /** trackType is one of AdjustConst's TYPE_ values; data may be null. */
    public static void adjustTrack(int trackType, String eventToken, HashMap<String, Object> data) {
        AdjustManger.trackEvent(trackType, eventToken, data);
    }

    /** Sends one step record to the server; the login token is added by HttpManager. */
    public static void reportStep(HashMap<String, Object> stepInfo) {
        // The caller gets no result: both outcomes are only logged.
        HttpManager.reportStep(stepInfo, new HttpCallBack() {
            @Override
            public void onSuccess(String code, String msg, String data) {
                // Logs the map's "event" entry, which prints null if the caller did not set one.
                LogUtil.d(TAG, "step reported: " + stepInfo.get("event"));
            }

            @Override
            public void onFail(String code, String msg) {
                LogUtil.e(TAG, "step report failed: " + code + " " + msg);
            }
        });
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LoginManger.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Shares to Facebook. params holds ShareConst.SHARE_TYPE: SHARE_FACEBOOK_URL with SHARE_URL
     * (and SHARE_QUOTE as its text), or SHARE_FACEBOOK_IMG with a Bitmap under SHARE_IMAGE.
     * Anything else fails with Const.PARAMETER_ERROR.
     */
    public static void share(final Activity activity, HashMap<String, Object> params, final ShareCallBack cb) {
        Object type = params.get(ShareConst.SHARE_TYPE);
        Object url = params.get(ShareConst.SHARE_URL);
        Object image = params.get(ShareConst.SHARE_IMAGE);
        // The platform is always Facebook; only the media attached to the action varies.
        final ShareAction action = new ShareAction(activity).setPlatform(SHARE_MEDIA.FACEBOOK);
        // Integer.valueOf(...).equals(type) matches only an Integer value, so a type passed as the
        // String "0" or as a Long falls through to the parameter error.
        if (Integer.valueOf(ShareConst.SHARE_FACEBOOK_URL).equals(type) && url instanceof String) {
            action.withMedia(new UMWeb((String) url));
            Object quote = params.get(ShareConst.SHARE_QUOTE);
            if (quote != null) {
                // The quote may be any object; its toString becomes the share text.
                action.withText(quote.toString());
            }
        } else if (Integer.valueOf(ShareConst.SHARE_FACEBOOK_IMG).equals(type) && image instanceof Bitmap) {
            action.withMedia(new UMImage(activity, (Bitmap) image));
        } else {
            // Returning here means no listener is set and no share starts, so the callback
            // receives exactly this one onFailed.
            cb.onFailed(Const.PARAMETER_ERROR, "unsupported share: type " + type);
            return;
        }
        // Maps the share library's outcomes onto ShareCallBack: a result becomes onSuccess with
        // the platform name, an error becomes THREE_PART_ERROR, a cancel becomes onCancel, and
        // start is only logged.
        action.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                LogUtil.d(TAG, "share start: " + platform);
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                cb.onSuccess(platform.toString());
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                // String.valueOf turns a null throwable into the text "null" instead of throwing.
                cb.onFailed(Const.THREE_PART_ERROR, String.valueOf(t));
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                cb.onCancel();
            }
        });
        // the provider's share screen is started from the main thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread runs this at once when share is called on the main thread; from
                // another thread it is queued, so share returns before the share starts.
                action.share();
            }
        });
    }
}
