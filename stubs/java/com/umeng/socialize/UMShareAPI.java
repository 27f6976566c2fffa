// Stand-in for the Umeng social SDK (sign-in/share service, not rebuilt): starts the provider's sign-in or share
// screen for result and answers the pending listener from that result.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /** Provider sign-in screen: RESULT_OK with an "accessToken" extra signs in. */
    public static final String ACTION_AUTH = "com.umeng.socialize.AUTH";
    /** Provider share screen: gets "platform", "text", "url", "image"; RESULT_OK means shared. */
    public static final String ACTION_SHARE = "com.umeng.socialize.SHARE";
    public static final int REQUEST_AUTH = 0x5a01;
    public static final int REQUEST_SHARE = 0x5a02;
    private static final int ACTION_GET_INFO = 2;
    private static UMShareAPI instance;

    private int pendingRequest;
    private SHARE_MEDIA pendingPlatform;
    private UMAuthListener authListener;
    private UMShareListener shareListener;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        pendingRequest = REQUEST_AUTH;
        pendingPlatform = platform;
        authListener = listener;
        shareListener = null;
        listener.onStart(platform);
        UMConfigure.log("auth start " + platform);
        activity.startActivityForResult(new Intent(ACTION_AUTH).putExtra("platform", platform.name()), REQUEST_AUTH);
    }

    void share(Activity activity, SHARE_MEDIA platform, Intent screen, UMShareListener listener) {
        pendingRequest = REQUEST_SHARE;
        pendingPlatform = platform;
        shareListener = listener;
        authListener = null;
        listener.onStart(platform);
        UMConfigure.log("share start " + platform);
        activity.startActivityForResult(screen, REQUEST_SHARE);
    }

    /** Ignores results that are not for the pending request. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingRequest == 0 || requestCode != pendingRequest) {
            return;
        }
        SHARE_MEDIA platform = pendingPlatform;
        UMAuthListener auth = authListener;
        UMShareListener share = shareListener;
        pendingRequest = 0;
        pendingPlatform = null;
        authListener = null;
        shareListener = null;
        UMConfigure.log("result " + requestCode + " " + resultCode);
        if (auth != null) {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("accessToken")) {
                auth.onComplete(platform, ACTION_GET_INFO, stringExtras(data.getExtras()));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                auth.onCancel(platform, ACTION_GET_INFO);
            } else {
                auth.onError(platform, ACTION_GET_INFO, new IllegalStateException("authorization failed: " + resultCode));
            }
        } else if (resultCode == Activity.RESULT_OK) {
            share.onResult(platform);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            share.onCancel(platform);
        } else {
            share.onError(platform, new IllegalStateException("share failed: " + resultCode));
        }
    }

    private static Map<String, String> stringExtras(Bundle extras) {
        Map<String, String> map = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String) {
                map.put(key, (String) value);
            }
        }
        return map;
    }
}
