/*
 * Shows short toasts. The String overload posts the Toast to the UI thread through
 * AppLovinSdkUtils, so it can be called from any thread.
 */
package com.q1.minigames.utils;

import android.content.Context;
import android.widget.Toast;

import com.applovin.sdk.AppLovinSdkUtils;

public class ToastUtils {
    /**
     * Unlike the String overload, this calls Toast directly on the calling thread.
     */
    public static void showTip(Context context,int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showTip(Context context,String tip) {
        AppLovinSdkUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
