/*
 * Starts the Adjust attribution SDK in its production environment with SDK logging suppressed, and
 * wires each tracking outcome to a LogUtil message. onApplicationCreate has to run before the
 * other methods, because it hands the config to Adjust and registers the lifecycle hook that
 * forwards each activity's resume and pause. onCreate and onNewIntent pass whatever URI the
 * launching or newly delivered intent carries to Adjust. trackEvent builds an event from a token
 * and an optional parameter map. The class keeps no state beyond its log tag; everything else
 * lives inside the Adjust SDK.
 */
package com.quasavan.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.quasavan.lib.constant.AdjustConst;
import com.quasavan.lib.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdjustManger {
    private static final String TAG = "AdjustManger";

    public static void onApplicationCreate(Application application,String token){
        AdjustConfig config = new AdjustConfig(application, token, AdjustConfig.ENVIRONMENT_PRODUCTION);

        // SUPRESS silences the SDK's own log output, so the only trace of tracking results comes
        // from the LogUtil calls in the listeners below.
        config.setLogLevel(LogLevel.SUPRESS);

        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {

            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {
                LogUtil.d(TAG,"adjust event tracking success:" + eventSuccessResponseData.message);
            }
        });

        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {

            @Override
            public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {
                LogUtil.d(TAG,"adjust event tracking failure:" + eventFailureResponseData.message);
            }
        });

        config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData) {
                LogUtil.d(TAG,"adjust session tracking success:" + sessionSuccessResponseData.message);
            }
        });

        config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData) {
                // Session failures go to the error level, while every other outcome here is logged
                // at debug.
                LogUtil.e(TAG,"adjust session tracking failure:" + sessionFailureResponseData.message);
            }
        });

        config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri deeplink) {
                LogUtil.d(TAG,"Deep link URI: " + deeplink);
                // Returning true tells Adjust to open the received deferred deep link itself;
                // returning false would leave the link only logged.
                return true;
            }
        });

        // subscribe to attribution changed callback
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                LogUtil.d(TAG,"AttributionChanged");
            }
        });

        // The listeners are all attached before the config is passed to Adjust.onCreate.
        Adjust.onCreate(config);

        // A single application-wide registration covers every activity, so no activity needs its
        // own resume or pause calls to keep Adjust's session timing right.
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    public static void onCreate(Activity activity){
        // getData() is null when the activity was started without a URI, and that null is passed
        // on unchanged.
        Adjust.appWillOpenUrl(activity.getIntent().getData());
    }

    public static void onNewIntent(Intent intent){
        // An activity that is already running receives later links here rather than through
        // onCreate, so those links reach Adjust as well.
        Adjust.appWillOpenUrl(intent.getData());
    }

    /**
     * Only resume and pause are forwarded, which is what Adjust uses to tell foreground time from
     * background time; the other callbacks are left empty.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override public void onActivityCreated(Activity activity, Bundle bundle) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }
        @Override public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * For trackType 1, data must hold "price" as a Double and "currency" and "orderId" as Strings,
     * otherwise the casts throw. For trackType 2 every entry becomes a callback parameter, and for
     * trackType 3 a partner parameter, so every value must be a String. With null data or any
     * other type, only the event token is sent.
     */
    public static void trackEvent(int trackType,String eventToken,HashMap<String, Object> data){
        // The token selects which event is counted; the parameters added below only decorate it.
        AdjustEvent event = new AdjustEvent(eventToken);
        if (null != data){

            LogUtil.d(TAG,"track event params:" + data.toString());
            // trackType is compared against the AdjustConst values, and a value matching none of
            // them falls through with no parameters added.
            if (trackType == AdjustConst.TYPE_CALLBACK){
                Iterator iter = data.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    // For example, data {"level":"5"} with TYPE_CALLBACK adds the callback
                    // parameter level=5; a non-String value such as Integer 5 fails the cast.
                    event.addCallbackParameter((String)entry.getKey(),(String)entry.getValue());
                }
            }else if (trackType == AdjustConst.TYPE_PAY){
                // For example, price 0.99 with currency "USD" records revenue of 0.99 USD, and the
                // order id is attached alongside it.
                event.setRevenue((Double)data.get("price"), (String)data.get("currency"));
                event.setOrderId((String)data.get("orderId"));
            }else if (trackType == AdjustConst.TYPE_PARTNER){
                Iterator iter = data.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    event.addPartnerParameter((String)entry.getKey(),(String)entry.getValue());
                }
            }
        }

        // Sending is asynchronous, and the result arrives later at the success and failure
        // listeners set in onApplicationCreate.
        Adjust.trackEvent(event);
    }
}
