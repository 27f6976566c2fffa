// Stand-in for the Umeng common SDK (sign-in/share service, not rebuilt): logs the init and keeps the log switch.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean logEnabled;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        log("init appKey=" + appKey + " channel=" + channel);
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void log(String msg) {
        if (logEnabled) {
            Log.d("UMConfigure", msg);
        }
    }
}
