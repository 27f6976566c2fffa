/*
 * Reads the wifi connection info from the system wifi service and turns it into the device's
 * dotted IPv4 address or its MAC address.
 */
package com.quasavan.lib.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Device address of the wifi connection; each getter returns null when it is not known.
 */
public class WifiUtil {

    public static String getLocalIp(Context context) {
        WifiInfo info = getConnectionInfo(context);
        // A zero address counts as unknown and gives null rather than 0.0.0.0.
        if (info == null || info.getIpAddress() == 0) {
            return null;
        }
        int ip = info.getIpAddress(); // little-endian
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    public static String getMacAddress(Context context) {
        WifiInfo info = getConnectionInfo(context);
        return info == null ? null : info.getMacAddress();
    }

    private static WifiInfo getConnectionInfo(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? null : wifi.getConnectionInfo();
    }
}
