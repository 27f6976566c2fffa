/*
 * Logs in a guest by posting device details to the backend visitor endpoint. A random UUID is made
 * once and kept in shared preferences, so each guest login from this install sends the same
 * identity under "imei". The caller's map is filled in place and posted. On success, the backend
 * token goes to SzglaCache and to preferences with LOGIN_GUEST, which lets auto-login repeat this
 * flow.
 */
package com.quasavan.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quasavan.lib.Manger.HttpManager;
import com.quasavan.lib.bean.UserInfo;
import com.quasavan.lib.callback.HttpCallBack;
import com.quasavan.lib.callback.LoginCallBack;
import com.quasavan.lib.constant.Const;
import com.quasavan.lib.constant.LoginConst;
import com.quasavan.lib.internal.SzglaCache;
import com.quasavan.lib.utils.LogUtil;
import com.quasavan.lib.utils.SharePreferenceUtil;
import com.quasavan.lib.utils.WifiUtil;

import java.util.Map;

public class GuestLogin {

    @SuppressLint("MissingPermission")
    public static void login(final Activity activity, Map<String, Object> map, final LoginCallBack cb) {
        final SharePreferenceUtil sdkSP = new SharePreferenceUtil(activity);
        String storedUuid = sdkSP.getString("UUID");
        LogUtil.d("login", storedUuid);
        String uuid;
        // A null or empty stored value means none was saved yet. The new UUID is saved before use,
        // so later calls reuse it.
        if (storedUuid == null || storedUuid.length() <= 0) {
            uuid = java.util.UUID.randomUUID().toString();
            sdkSP.setString("UUID", uuid);
        } else {
            uuid = storedUuid;
        }
        String localIp = WifiUtil.getLocalIp(activity);
        // IP and MAC fall back to empty strings when WifiUtil returns null, so the request always
        // carries both keys.
        String ip = "";
        if (localIp != null) {
            ip = localIp;
        }
        String macAddress = WifiUtil.getMacAddress(activity);
        String mac = "";
        if (macAddress != null) {
            mac = macAddress;
        }
        // A missing or null "name" becomes an empty string, and a non-null name is kept.
        if (!map.containsKey("name") || map.get("name") == null) {
            map.put("name", "");
        }
        // These puts change the caller's map itself, and any other keys it holds, such as the
        // "loginType" put in by LoginManger, are posted too.
        map.put("os", Build.MODEL);
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_name", Build.MANUFACTURER);
        map.put("imei", uuid);
        map.put("ip", ip);
        map.put("mac", mac);
        HttpManager.requestVisitor(map, new HttpCallBack() {
            @Override
            public void onSuccess(String code, String msg, String data) {
                UserInfo userInfo = null;
                try {
                    Gson gson = new Gson();
                    userInfo = gson.fromJson(data, UserInfo.class);
                    SzglaCache szglaCache = SzglaCache.get();
                    szglaCache.put("login_token", userInfo.getToken());
                    szglaCache.commit();
                    SharePreferenceUtil spu = new SharePreferenceUtil(activity);
                    spu.putParam("loginType", LoginConst.LOGIN_GUEST);
                    // Unlike the Google and Facebook paths, this stores the backend token itself.
                    spu.putParam("login_token", userInfo.getToken());
                } catch (JsonSyntaxException | NullPointerException e) {
                    e.printStackTrace();
                    cb.onfailed(10, "解析失败");
                    return;
                }
                cb.onSuccess(userInfo);
            }

            @Override
            public void onFail(String code, String msg) {
                cb.onfailed(Const.NETWORK_ERROR, msg);
            }
        });
    }
}
