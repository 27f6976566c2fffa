/*
 * Signs a user in through Facebook with the UMeng social SDK and trades the resulting access token
 * with the backend for a UserInfo. init must run first, because login uses the static api it sets,
 * and the host activity's results must reach onActivityResult so the SDK can finish the flow.
 * After a good trade, the backend token goes to SzglaCache, and the login type and Facebook access
 * token go to shared preferences, which auto-login later reads. loginGla repeats only the trade
 * with a given token. Every outcome reaches the caller through LoginCallBack.
 */
package com.quasavan.login;

import android.app.Activity;
import android.content.Intent;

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
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class FacebookLogin {
    private static final String TAG = "FacebookLogin";
    /**
     * Set only by init. login uses it without a null check, so calling login before init throws
     * NullPointerException, while onActivityResult skips the call when it is null.
     */
    private static UMShareAPI api;

    public static void init(Activity activity, String appKey) {
        api = UMShareAPI.get(activity);
        UMConfigure.init(activity, appKey, "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    public static void login(Activity activity, LoginCallBack loginCallBack) {
        UMConfigure.setLogEnabled(true);
        // The listener is called back later, once the Facebook flow ends, so login returns before
        // any callback runs.
        api.getPlatformInfo(activity, SHARE_MEDIA.FACEBOOK, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                LogUtil.d(TAG, "UM facebook call login");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // A result map without "accessToken" gives null, which is still put into params
                // and posted.
                final String accessToken = map.get("accessToken");
                LogUtil.d(TAG, "UM facebook login success");
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("token", accessToken);
                HttpManager.requestPostFacebook(params, new HttpCallBack() {
                    @Override
                    public void onSuccess(String code, String msg, String data) {
                        UserInfo userInfo = null;
                        try {
                            Gson gson = new Gson();
                            // Data that is not valid JSON, or a null or empty body (Gson returns
                            // null for it, so getToken throws), is reported as a failure.
                            userInfo = gson.fromJson(data, UserInfo.class);
                            // The cache keeps the backend's token, while preferences below keep
                            // the Facebook access token, because auto-login posts the stored value
                            // again through loginGla as a Facebook token.
                            SzglaCache szglaCache = SzglaCache.get();
                            szglaCache.put("login_token", userInfo.getToken());
                            szglaCache.commit();
                            SharePreferenceUtil spu = new SharePreferenceUtil(activity);
                            spu.putParam("loginType", LoginConst.LOGIN_FACEBOOK);
                            spu.putParam("login_token", accessToken);
                        } catch (JsonSyntaxException | NullPointerException e) {
                            e.printStackTrace();
                            // Code 10 marks a parse failure here, rather than Const.NETWORK_ERROR.
                            // The return keeps onSuccess from running with a null or partly stored
                            // user.
                            loginCallBack.onfailed(10, "解析失败");
                            return;
                        }
                        // Reached only after the cache and preferences are both written, so the
                        // caller can rely on them.
                        loginCallBack.onSuccess(userInfo);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        loginCallBack.onfailed(Const.NETWORK_ERROR, msg);
                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // The throwable's detail is only logged; the caller gets a fixed message with
                // THREE_PART_ERROR.
                LogUtil.d(TAG, "UM facebook login error:" + throwable.toString());
                loginCallBack.onfailed(Const.THREE_PART_ERROR, "UM facebook login error");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                LogUtil.d(TAG, "UM facebook login cancel");
                loginCallBack.onCancel();
            }
        });
    }

    /**
     * Forwards every request code without filtering, and does nothing when init was never called.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultcode, Intent intent) {
        if (api != null) {
            api.onActivityResult(requestCode, resultcode, intent);
        }
    }

    /**
     * Does the same backend trade as login's onComplete, but with a token the caller supplies. It
     * updates only SzglaCache, so the stored login type and token in preferences stay unchanged.
     */
    public static void loginGla(Activity activity, final String token, final LoginCallBack loginCallBack) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", token);
        HttpManager.requestPostFacebook(map, new HttpCallBack() {
            @Override
            public void onSuccess(String code, String msg, String data) {
                UserInfo userInfo = null;
                try {
                    Gson gson = new Gson();
                    userInfo = gson.fromJson(data, UserInfo.class);
                    SzglaCache szglaCache = SzglaCache.get();
                    szglaCache.put("login_token", userInfo.getToken());
                    szglaCache.commit();
                } catch (JsonSyntaxException | NullPointerException e) {
                    e.printStackTrace();
                    loginCallBack.onfailed(10, "解析失败");
                    return;
                }
                loginCallBack.onSuccess(userInfo);
            }

            @Override
            public void onFail(String code, String msg) {
                loginCallBack.onfailed(Const.NETWORK_ERROR, msg);
            }
        });
    }
}
