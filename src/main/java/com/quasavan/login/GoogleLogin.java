/*
 * Signs a user in with Google Sign-In and trades the account's ID token with the backend for a
 * UserInfo. initGoogle builds the client, asking for email, an ID token and a server auth code.
 * login stores the callback in a static field and starts the sign-in activity. The host must pass
 * the result to onActivityResult, which reads the account, posts its ID token and reports through
 * the stored callback. loginGla does only the backend trade with a given token. Interactive
 * success also records LOGIN_GOOGLE and the ID token in preferences for auto-login.
 */
package com.quasavan.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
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

import java.util.HashMap;

public class GoogleLogin {
    private static final String TAG = "GoogleLogin";
    /**
     * Links the launched sign-in to its result. onActivityResult ignores every other code, so this
     * value must not clash with other request codes the host activity uses.
     */
    private static final int RC_SIGN_IN = 201;
    /**
     * Set only by initGoogle, so login throws NullPointerException if called before it.
     */
    private static GoogleSignInClient mGoogleSignInClient;
    /**
     * Holds the callback from the latest login until its result arrives. A second login before the
     * first ends replaces it, so only the newer caller is told. onActivityResult expects login to
     * have set it.
     */
    private static LoginCallBack loginCb;

    public static void initGoogle(Activity activity, String server_client_id) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(server_client_id)
                .requestServerAuthCode(server_client_id, false)
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    public static void login(Activity activity, LoginCallBack loginCallBack) {
        loginCb = loginCallBack;
        LogUtil.d(TAG, "login");
        activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "requestCode:" + requestCode);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException for a failed sign-in and also when the user
                // cancels, so a cancel reaches the caller as a failure, not onCancel.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                final String token = account.getIdToken();
                // A null or empty ID token fails at once with THREE_PART_ERROR, and no request is
                // sent.
                if (!TextUtils.isEmpty(token)) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("token", token);
                    HttpManager.requestPostGoogle(map, new HttpCallBack() {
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
                                // The Google ID token is stored, not the backend token, because
                                // auto-login posts this value again through loginGla.
                                spu.putParam("loginType", LoginConst.LOGIN_GOOGLE);
                                spu.putParam("login_token", token);
                            } catch (JsonSyntaxException | NullPointerException e) {
                                e.printStackTrace();
                                loginCb.onfailed(10, "解析失败");
                                return;
                            }
                            // This runs only with a parsed user; a body without one has failed
                            // above.
                            loginCb.onSuccess(userInfo);
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            loginCb.onfailed(Const.NETWORK_ERROR, msg);
                        }
                    });
                } else {
                    loginCb.onfailed(Const.THREE_PART_ERROR, "google login error");
                }
            } catch (ApiException e) {
                // Uses the same message as the empty-token case, so the caller cannot tell the two
                // apart.
                loginCb.onfailed(Const.THREE_PART_ERROR, "google login error");
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports to the callback passed in, not loginCb, so a pending interactive login keeps its
     * callback. Only SzglaCache is updated, and preferences are left as they are.
     */
    public static void loginGla(Activity activity, final String token, final LoginCallBack loginCallBack) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", token);
        HttpManager.requestPostGoogle(map, new HttpCallBack() {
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
