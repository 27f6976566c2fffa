package com.quasavan.lib.utils;

import android.util.Log;

import com.quasavan.lib.constant.UrlConfig;

/**
 * SDK logging: debug lines only while UrlConfig.ISDEBUG is set, errors always.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        if (UrlConfig.ISDEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
