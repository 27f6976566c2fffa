/*
 * Starts app-wide services once per process, before any activity is created: preferences first,
 * then Adjust with the app token read from the manifest meta-data.
 */
package com.q1.minigames;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.quasavan.adjust.AdjustManger;
import com.quasavan.lib.constant.AdjustConst;
import com.q1.minigames.utils.SharepreferenceUtil;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharepreferenceUtil.init(this);
        AdjustManger.onApplicationCreate(this, getAdjustToken());
    }

    /**
     * The Adjust app token comes from the manifest meta-data named AdjustConst.ADJUST_APP_TOKEN.
     */
    private String getAdjustToken() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // An app with no meta-data block gives null instead of throwing, and a missing key
            // also gives null, so Adjust gets null in both cases.
            return info.metaData == null ? null : info.metaData.getString(AdjustConst.ADJUST_APP_TOKEN);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is installed while it runs, so this branch ends the same way
            // as a missing token.
            return null;
        }
    }
}
