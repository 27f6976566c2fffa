package com.q1.minigames.utils;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for storage access (the game files live on external storage). The answer comes back in the
 * activity's onRequestPermissionsResult under request code 0.
 */
public class PermissionUtil {
    public static final int REQUEST_STORAGE = 0;

    public static void requestPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }
}
