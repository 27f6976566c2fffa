/*
 * Sends a login request to guest, Google or Facebook login according to the "loginType" entry in
 * the caller's map. For AUTO_LOGIN it repeats the last successful login, using the type and token
 * kept in shared preferences. init must run before login so both provider clients exist. The host
 * activity must pass its results to onActivityResult, which gives them to both providers.
 */
package com.quasavan.login;

import android.app.Activity;
import android.content.Intent;

import com.quasavan.lib.callback.LoginCallBack;
import com.quasavan.lib.constant.LoginConst;
import com.quasavan.lib.utils.SharePreferenceUtil;

import java.util.Map;

public class LoginManger {

    public static void login(final Activity activity, Map<String, Object> map, LoginCallBack cb) {
        // The map must contain an Integer "loginType"; a missing key throws on unboxing. Unknown
        // types fail like an unknown stored type.
        int loginType = (int) map.get("loginType");
        switch (loginType) {
            case LoginConst.LOGIN_GUEST:
                GuestLogin.login(activity, map, cb);
                break;
            case LoginConst.LOGIN_GOOGLE:
                GoogleLogin.login(activity, cb);
                break;
            case LoginConst.LOGIN_FACEBOOK:
                FacebookLogin.login(activity, cb);
                break;
            case LoginConst.AUTO_LOGIN:
                // re-login with the token and type stored by the last successful login
                SharePreferenceUtil spu = new SharePreferenceUtil(activity);
                // Only null counts as no token. An empty stored string goes on to the type check.
                String token = spu.getString("login_token");
                if (token == null) {
                    cb.onfailed(0, "token is null");
                } else {
                    // The cast expects getParam to return an Integer when given an int default.
                    int type = (int) spu.getParam("loginType", 0);
                    switch (type) {
                        case LoginConst.LOGIN_GUEST:
                            // Guest auto-login ignores the stored token and runs the guest flow
                            // again. The saved UUID makes it the same guest.
                            GuestLogin.login(activity, map, cb);
                            break;
                        // Type 11 has no login here, so it fails like an unknown type.
                        case LoginConst.LOGIN_PHONE:
                            cb.onfailed(0, "login type is null");
                            break;
                        case LoginConst.LOGIN_GOOGLE:
                            // Posts the stored provider token again without showing any provider
                            // screen.
                            GoogleLogin.loginGla(activity, token, cb);
                            break;
                        case LoginConst.LOGIN_FACEBOOK:
                            FacebookLogin.loginGla(activity, token, cb);
                            break;
                        default:
                            cb.onfailed(0, "login type is null");
                            break;
                    }
                }
                break;
            default:
                cb.onfailed(0, "login type is null");
                break;
        }

    }

    /**
     * Builds the Google client and starts UMeng. Both Google login and Facebook login depend on
     * this.
     */
    public static void init(Activity activity) {
        GoogleLogin.initGoogle(activity, "YOUR_GOOGLE_SERVER_CLIENT_ID");
        FacebookLogin.init(activity, "YOUR_UMENG_APP_KEY");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultcode, Intent intent) {
        // Both providers get every result: Google acts only on its own request code, and Facebook
        // forwards each result once its api is set.
        GoogleLogin.onActivityResult(activity, requestCode, resultcode, intent);
        FacebookLogin.onActivityResult(activity, requestCode, resultcode, intent);
    }
}
