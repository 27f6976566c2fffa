/*
 * Runs the login screen, which offers three ways in: a guest login through GlaSdk, Google Sign-In,
 * and Facebook authorization through the Umeng share API. For Google and Facebook, the provider
 * token is posted to the server through HttpManager. If the returned user has no country id, a
 * second profile-update request sends the device's country, and that request's listener finishes
 * the login. Each login path that reaches navigation writes the user's token, profile fields and
 * login type into the LoaclCache singleton, and then starts the next screen. Login paths also
 * persist the token and login type to shared preferences. A language popup stores a choice in
 * preferences, switches the resource locale and restarts this activity in a cleared task.
 */
package com.q1.minigames.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.q1.minigames.H5Activity.H5ShareActivity;
import com.q1.minigames.R;
import com.q1.minigames.libcommon.common.LoaclCache;
import com.q1.minigames.libhttp.HttpCallBack;
import com.q1.minigames.manager.HttpManager;
import com.q1.minigames.ui.BaseActivity;
import com.q1.minigames.utils.ImgUtil;
import com.q1.minigames.utils.SharepreferenceUtil;
import com.q1.minigames.utils.StepUtil;
import com.q1.minigames.utils.ToastUtils;
import com.quasavan.lib.bean.UserInfo;
import com.quasavan.lib.callback.LoginCallBack;
import com.quasavan.lib.constant.AdjustConst;
import com.quasavan.lib.constant.LoginConst;
import com.quasavan.lib.internal.SzglaCache;
import com.quasavan.pubq1.GlaSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;

@SuppressLint("RestrictedApi")
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Adjust event token sent on every tap of the guest button, right after GlaSdk.login is
     * started, whatever the login outcome turns out to be.
     */
    private static final String EVENT_TOKEN_SIMPLE = "x9hgja";
    private ImageView tvLanguage;
    private LinearLayout visitor;
    private LinearLayout facebook;
    private UMShareAPI mShareAPI;
    /**
     * Tag shared by every log call in this class, including those inside the anonymous listeners.
     */
    private static String TAG = "HttpUtil";

    /**
     * Request code used when launching the Google sign-in intent; onActivityResult compares
     * against it to decide whether to route the result to handleSignInResult.
     */
    private int RC_SIGN_IN = 100;

    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Login type codes: visitor 1, Google 2, Facebook 3. They are saved under the preference key
     * "type" and passed to LoaclCache.setLoginType, so other screens can tell which path logged
     * the user in.
     */
    public static final int LOHGIN_VISITOR = 1;
    public static final int LOHGIN_GOOGLE = 2;
    public static final int LOHGIN_FACEBOOK = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before LocalLogin, initGoogle and initFacebook run, because each
        // of them looks up views with findViewById and attaches click listeners.
        setContentView(R.layout.activity_login);
        SzglaCache.get(this);
        LocalLogin();
        initGoogle();
        initFacebook();
        // Marks the signup page as opened with value "0"; onDestroy sends the same step with "1",
        // so the two bracket the page's lifetime.
        StepUtil.step("Signup_Page", "0");
        adjust();
    }

    /**
     * @Description: sends the Adjust tracking events for opening the login page
     */
    private void adjust() {
        // Two fixed Adjust event tokens are tracked each time the page is created, which includes
        // the restart after a language change.
        GlaSdk.adjustTrack(AdjustConst.TYPE_DEFAULE, "dni9vy", null);
        GlaSdk.adjustTrack(AdjustConst.TYPE_DEFAULE, "8wxnzq", null);
    }

    /**
     * @Description: sets up Facebook login through Umeng
     */
    private void initFacebook() {
        mShareAPI = UMShareAPI.get(LoginActivity.this);
        // Turns on Umeng SDK logging.
        UMConfigure.setLogEnabled(true);
        facebook = (LinearLayout) findViewById(R.id.face_book);
        facebook.setOnClickListener(this);
    }

    /**
     * @Description: third-party login through Umeng
     */
    public void shareLoginUmeng(final Activity activity, SHARE_MEDIA shareType) {
        // Starts Facebook authorization. The outcome reaches the callbacks below only because
        // onActivityResult forwards every activity result to UMShareAPI.
        UMShareAPI.get(activity)
                .getPlatformInfo(activity, shareType, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        Log.e(TAG, "onStart\u6388\u6743\u5f00\u59cb: ");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        // Login time is recorded as soon as authorization completes, before the
                        // token is checked. OnRequestFacebookListener records it a second time
                        // when the server answers.
                        stepLogin();
                        final String accessToken = map.get("accessToken");
                        Log.e(TAG, "onStart\u6388\u6743\u5b8c\u6210");
                        // If the platform returns no access token, nothing else happens: no
                        // loading dialog is shown and no request is sent.
                        if (!TextUtils.isEmpty(accessToken)) {
                            showLoadingDialog();
                            // Google sign-in uses the same "ThireToken" key, so it holds the token
                            // of whichever provider logged in most recently.
                            SharepreferenceUtil.saveString("ThireToken", accessToken);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The form carries the provider token plus the game id
                                    // resource. The server's answer goes to
                                    // OnRequestFacebookListener, which dismisses the loading
                                    // dialog shown above.
                                    HttpManager.requestPostFacebook(new FormBody.Builder()
                                                    .add("token", accessToken)
                                                    .add("gameid", getResources().getString(R.string.gameid))
                                                    .build(),
                                            new OnRequestFacebookListener());

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        // On error or cancel the user only sees a toast. The loading dialog has
                        // not been shown at this point, so there is nothing to dismiss.
                        ToastUtils.showTip(activity, getResources().getString(R.string.Authorizationfailed));
                        Log.e(TAG, "onError: \u6388\u6743\u5931\u8d25");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        ToastUtils.showTip(activity, getResources().getString(R.string.Authorizationcancelled));
                        Log.e(TAG, "onError: \u6388\u6743\u53d6\u6d88");
                    }
                });


    }


    /**
     * @Description: sets up Google sign-in
     */
    private void initGoogle() {
        // The same server client id is used to request both the id token and the server auth code.
        // Only the id token is later sent to the server in handleSignInResult.
        String serverId = getResources().getString(R.string.server_client_id);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(serverId)
                .requestServerAuthCode(serverId, false)
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        findViewById(R.id.google_play).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the Google and Facebook buttons are dispatched here. The guest and language buttons
        // get their own listeners in LocalLogin, so any other id falls through with no action.
        switch (v.getId()) {
            case R.id.google_play:
                //google login
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The sign-in intent's result comes back through onActivityResult with
                        // RC_SIGN_IN.
                        startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
                    }
                });

                break;
            case R.id.face_book:
                //facebook login
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareLoginUmeng(LoginActivity.this, SHARE_MEDIA.FACEBOOK);
                    }
                });
                break;
        }
    }

    /**
     * @Description: handles the Google sign-in result and forwards results to Umeng
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Google result is handled only when the request code matches and data is not null.
        // The forwarding to UMShareAPI below runs for every result, because the Facebook callbacks
        // depend on it.
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN && data != null) {
            // The Task returned from this call is always completed, no need to attach a listener.
            handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @Description: sends the Google id token to the server
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled. In that case
            // only the stack trace is printed, no dialog is shown and the user stays on this page.
            final GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The value sent as "token" is the Google id token requested in initGoogle
                    // with the server client id. When it is empty, no request is made and no
                    // loading dialog is shown.
                    String idToken = account.getIdToken();
                    if (!TextUtils.isEmpty(idToken)) {
                        showLoadingDialog();
                        SharepreferenceUtil.saveString("ThireToken", idToken);
                        // The response is handled by OnRequestGoogleListener, which dismisses the
                        // loading dialog shown just above.
                        HttpManager.requestPostGoogle(new FormBody.Builder()
                                        .add("token", idToken)
                                        .add("gameid", getResources().getString(R.string.gameid))
                                        .build(),
                                new OnRequestGoogleListener());
                    }
                }
            });


        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            e.printStackTrace();
        }
    }

    /**
     * @Description: google login response
     */
    private class OnRequestGoogleListener implements HttpCallBack {
        @Override
        public void onSuccess(String code, String message, final String json) {
            // Dismisses the loading dialog and records login time, then parses the server JSON
            // into UserInfo. If the JSON is empty, nothing else happens and the user stays on the
            // login page.
            LoginActivity.this.stepLogin();
            LoginActivity.this.dismissLoadingDialog();
            Log.e(TAG, "OnRequestGoogleListener=" + json.toString());
            if (!TextUtils.isEmpty(json)) {

                final UserInfo userInfo = gson.fromJson(json, UserInfo.class);
                // Token and login type are written to preferences before branching, so both the
                // direct path and the profile-update path keep them.
                SharepreferenceUtil.saveString("login_token", userInfo.getToken());
                SharepreferenceUtil.saveInt("type", LoginActivity.LOHGIN_GOOGLE);
                // A non-empty country id means the profile is complete: the cache is filled from
                // this response and H5ShareActivity is opened right away. Otherwise the device
                // country is uploaded first.
                if (!TextUtils.isEmpty(userInfo.getCountry_id())) {
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, H5ShareActivity.class);
                    LoaclCache.getInstance().setHeadImgUrl(userInfo.getImg());
                    LoaclCache.getInstance().setNickName(userInfo.getNick_name());
                    LoaclCache.getInstance().setLoginType(LoginActivity.LOHGIN_GOOGLE);
                    LoaclCache.getInstance().setToken(userInfo.getToken());
                    LoaclCache.getInstance().setUserJsonInfo(json);
                    LoaclCache.getInstance().setUserInfo(userInfo);
                    LoaclCache.getInstance().setSex(userInfo.getSex());
                    LoaclCache.getInstance().setHeadImgUrl(userInfo.getImg());
                    LoaclCache.getInstance().setCountry_id(userInfo.getCountry_id());
                    LoaclCache.getInstance().setCountry_id(userInfo.getCountry_id());
                    LoaclCache.getInstance().setCountry_id(userInfo.getCountry_id());
                    if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                        // substring(0, 10) keeps only the leading yyyy-MM-dd part of a value that
                        // also carries a time. The birthday string must therefore be at least 10
                        // characters long, or substring throws.
                        LoaclCache.getInstance().setBirthday(userInfo.getBirthday().substring(0, 10));
                        try {
                            // If ImgUtil.parse throws ParseException, the exception is only
                            // printed; the birthday already stored in the cache is kept and
                            // navigation still happens.
                            ImgUtil.BayAge(ImgUtil.parse(userInfo.getBirthday().substring(0, 10)));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    LoginActivity.this.startActivity(intent);
                } else {
                    // no country yet: upload the profile with the device country
                    final String deviceCountry = Locale.getDefault().getCountry();

                    // The birthday is cut to its date part when the server has one; otherwise a
                    // fixed default is used so the update form always carries a birthday field.
                    final String finalBirday;
                    if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                        finalBirday = userInfo.getBirthday().substring(0, 10);
                    } else {
                        finalBirday = "2010-01-01";
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Resends nick name, sex, birthday, image and token together with the
                            // device's region code. Sex is turned into text by string
                            // concatenation. OnRequestUserUploadGooleListener fills the cache from
                            // the response and navigates.
                            HttpManager.requestPostUserUpdate(new FormBody.Builder()
                                            .add("nick_name", userInfo.getNick_name())
                                            .add("sex", userInfo.getSex() + "")
                                            .add("birthday", finalBirday)
                                            .add("img", userInfo.getImg())
                                            .add("token", userInfo.getToken())
                                            .add("countryid", deviceCountry)
                                            .build(),
                                    new OnRequestUserUploadGooleListener());
                        }
                    });
                }


            }

        }


        @Override
        public void onFail(String code, String message) {
            // On failure the dialog is dismissed and the server's message is shown as a toast;
            // preferences and cache are left untouched.
            LoginActivity.this.dismissLoadingDialog();
            ToastUtils.showTip(LoginActivity.this, message);
        }
    }

    /**
     * @Description: facebook login response
     */
    private class OnRequestFacebookListener implements HttpCallBack {
        @Override
        public void onSuccess(String code, String message, final String json) {
            // Mirrors the Google listener but stores login type 3. On the direct path it finishes
            // this activity after starting H5ShareActivity, so Back does not return to the login
            // page.
            LoginActivity.this.dismissLoadingDialog();
            LoginActivity.this.stepLogin();
            if (!TextUtils.isEmpty(json)) {

                final UserInfo userInfo = gson.fromJson(json, UserInfo.class);
                // Token and type are persisted first, so both the direct path and the upload path
                // keep them.
                SharepreferenceUtil.saveString("login_token", userInfo.getToken());
                SharepreferenceUtil.saveInt("type", LoginActivity.LOHGIN_FACEBOOK);

                if (!TextUtils.isEmpty(userInfo.getCountry_id())) {
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, H5ShareActivity.class);
                    LoaclCache.getInstance().setHeadImgUrl(userInfo.getImg());
                    LoaclCache.getInstance().setNickName(userInfo.getNick_name());
                    LoaclCache.getInstance().setLoginType(LOHGIN_FACEBOOK);
                    LoaclCache.getInstance().setToken(userInfo.getToken());
                    LoaclCache.getInstance().setUserJsonInfo(json);
                    LoaclCache.getInstance().setUserInfo(userInfo);
                    LoaclCache.getInstance().setSex(userInfo.getSex());
                    LoaclCache.getInstance().setHeadImgUrl(userInfo.getImg());
                    LoaclCache.getInstance().setCountry_id(userInfo.getCountry_id());
                    LoaclCache.getInstance().setCountry_id(userInfo.getCountry_id());
                    if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                        LoaclCache.getInstance().setBirthday(userInfo.getBirthday().substring(0, 10));
                        try {
                            ImgUtil.BayAge(ImgUtil.parse(userInfo.getBirthday().substring(0, 10)));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    LoginActivity.this.startActivity(intent);
                    LoginActivity.this.finish();
                } else {
                    // no country yet: upload the profile with the device country
                    final String deviceCountry = Locale.getDefault().getCountry();
                    final String finalBirday;
                    if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                        finalBirday = userInfo.getBirthday().substring(0, 10);
                    } else {
                        finalBirday = "2010-01-01";
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The Facebook variant of the profile upload; its answer goes to
                            // OnRequestUserUploadListener, which also finishes this activity.
                            HttpManager.requestPostUserUpdate(new FormBody.Builder()
                                            .add("nick_name", userInfo.getNick_name())
                                            .add("sex", userInfo.getSex() + "")
                                            .add("birthday", finalBirday)
                                            .add("img", userInfo.getImg())
                                            .add("token", userInfo.getToken())
                                            .add("countryid", deviceCountry)
                                            .build(),
                                    new OnRequestUserUploadListener());
                        }
                    });
                }

            }
        }

        @Override
        public void onFail(String code, String message) {
            LoginActivity.this.dismissLoadingDialog();
            ToastUtils.showTip(LoginActivity.this, message);
        }
    }

    /**
     * @Description: profile upload response after facebook login
     */
    private class OnRequestUserUploadListener implements HttpCallBack {
        @Override
        public void onSuccess(String code, String message, String json) {
            // Treats the response JSON as the updated user and fills the cache with Facebook as
            // the login type. login_token and type were already saved by
            // OnRequestFacebookListener, so they are not written again here.
            LoginActivity.this.dismissLoadingDialog();
            if (!TextUtils.isEmpty(json)) {
                UserInfo user = gson.fromJson(json, UserInfo.class);
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, H5ShareActivity.class);
                LoaclCache.getInstance().setHeadImgUrl(user.getImg());
                LoaclCache.getInstance().setNickName(user.getNick_name());
                LoaclCache.getInstance().setLoginType(LOHGIN_FACEBOOK);
                LoaclCache.getInstance().setToken(user.getToken());
                LoaclCache.getInstance().setUserJsonInfo(json);
                LoaclCache.getInstance().setUserInfo(user);
                LoaclCache.getInstance().setSex(user.getSex());
                LoaclCache.getInstance().setHeadImgUrl(user.getImg());
                LoaclCache.getInstance().setCountry_id(user.getCountry_id());
                LoaclCache.getInstance().setCountry_id(user.getCountry_id());
                if (!TextUtils.isEmpty(user.getBirthday())) {
                    LoaclCache.getInstance().setBirthday(user.getBirthday().substring(0, 10));
                    try {
                        ImgUtil.BayAge(ImgUtil.parse(user.getBirthday().substring(0, 10)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                getIntent();
                startActivity(intent);
                // Finishing after starting H5ShareActivity removes the login page from the back
                // stack.
                LoginActivity.this.finish();
            }
        }

        @Override
        public void onFail(String code, String message) {
            LoginActivity.this.dismissLoadingDialog();
            ToastUtils.showTip(LoginActivity.this, message);
        }
    }

    /**
     * @Description: profile upload response after google login
     */
    private class OnRequestUserUploadGooleListener implements HttpCallBack {
        @Override
        public void onSuccess(String code, String message, String json) {
            // Google counterpart of the upload listener. It fills the cache with login type 2 from
            // the updated user returned by the server, then opens H5ShareActivity.
            LoginActivity.this.dismissLoadingDialog();
            if (!TextUtils.isEmpty(json)) {
                UserInfo user = gson.fromJson(json, UserInfo.class);
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, H5ShareActivity.class);
                LoaclCache.getInstance().setHeadImgUrl(user.getImg());
                LoaclCache.getInstance().setNickName(user.getNick_name());
                LoaclCache.getInstance().setLoginType(LoginActivity.LOHGIN_GOOGLE);
                LoaclCache.getInstance().setToken(user.getToken());
                LoaclCache.getInstance().setUserJsonInfo(json);
                LoaclCache.getInstance().setUserInfo(user);
                LoaclCache.getInstance().setSex(user.getSex());
                LoaclCache.getInstance().setHeadImgUrl(user.getImg());
                LoaclCache.getInstance().setCountry_id(user.getCountry_id());
                LoaclCache.getInstance().setCountry_id(user.getCountry_id());
                if (!TextUtils.isEmpty(user.getBirthday())) {
                    LoaclCache.getInstance().setBirthday(user.getBirthday().substring(0, 10));
                    try {
                        ImgUtil.BayAge(ImgUtil.parse(user.getBirthday().substring(0, 10)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                LoginActivity.this.startActivity(intent);
            }
        }

        @Override
        public void onFail(String code, String message) {
            LoginActivity.this.dismissLoadingDialog();
            ToastUtils.showTip(LoginActivity.this, message);
        }
    }

    /**
     * Holds the language popup created by openPop, so the confirm and cancel handlers can check
     * isShowing and dismiss it.
     */
    PopupWindow popupWindow;

    /**
     * @param bgAlpha
     * @Description: dims the window behind the PopupWindow
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Sets the alpha of this activity's own window: 0.5 while the language popup is open, and
        // back to 1 in the popup's dismiss listener.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    public void openPop() {
        // Records a step event each time the language popup is opened.
        StepUtil.step("Clickevent_Language", "");

        View view = LayoutInflater.from(this).inflate(R.layout.language_dialog, null);
        View rootView = findViewById(R.id.root_login_main);
        // Full-width popup whose height wraps its content.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundAlpha(0.5f);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Being focusable lets the popup take input, such as the Back key, ahead of the activity
        // underneath.
        popupWindow.setFocusable(true);
        // Shown against root_login_main, anchored to the left edge and vertically centred, with no
        // offset.
        popupWindow.showAtLocation(rootView, Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // restore the window brightness
                setBackgroundAlpha(1f);
            }
        });
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        final TextView tvCh = (TextView) view.findViewById(R.id.tvCh);
        final TextView tvEn = (TextView) view.findViewById(R.id.tvEn);

        Log.e("HttpUtil", "\u624b\u673a-----\u9009\u4e2d\u72b6\u6001" + SharepreferenceUtil.getInt("Chcekview"));
        // The current choice is highlighted from the saved "language" value. For any value other
        // than "zh_CN" or "en", neither option is highlighted.
        if (SharepreferenceUtil.getString("language").equals("zh_CN")) {
            tvCh.setBackground(getResources().getDrawable(R.drawable.shape_dialog_language));
            tvCh.setTextColor(getResources().getColor(R.color.huanse));
            tvEn.setBackground(getResources().getDrawable(R.drawable.shape_dialog_language_normal));
            tvEn.setTextColor(getResources().getColor(R.color.black));
        } else if (SharepreferenceUtil.getString("language").equals("en")) {
            tvEn.setBackground(getResources().getDrawable(R.drawable.shape_dialog_language));
            tvEn.setTextColor(getResources().getColor(R.color.huanse));
            tvCh.setBackground(getResources().getDrawable(R.drawable.shape_dialog_language_normal));
            tvCh.setTextColor(getResources().getColor(R.color.black));
        }
        // Tapping an option only moves the highlight and saves 1 (Chinese) or 2 (English) under
        // "Chcekview". The language itself is applied only when the user confirms.
        tvCh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvCh.setBackground(getResources().getDrawable(R.drawable.shape_dialog_language));
                tvCh.setTextColor(getResources().getColor(R.color.huanse));
                tvEn.setBackground(getResources().getDrawable(R.drawable.shape_dialog_language_normal));
                tvEn.setTextColor(getResources().getColor(R.color.black));
                SharepreferenceUtil.saveInt("Chcekview", 1);
            }
        });
        tvEn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvCh.setBackground(getResources().getDrawable(R.drawable.shape_dialog_language_normal));
                tvCh.setTextColor(getResources().getColor(R.color.black));
                tvEn.setBackground(getResources().getDrawable(R.drawable.shape_dialog_language));
                tvEn.setTextColor(getResources().getColor(R.color.huanse));
                SharepreferenceUtil.saveInt("Chcekview", 2);
            }
        });
        RelativeLayout noLayout = (RelativeLayout) view.findViewById(R.id.noLayout);
        // Cancel closes the popup without applying anything. A choice tapped before cancelling
        // stays saved in "Chcekview" and will be used by a later confirm.
        noLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing())
                    popupWindow.dismiss();

            }
        });

        RelativeLayout yesLayout = (RelativeLayout) view.findViewById(R.id.yesLayout);
        yesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm applies the saved choice: 1 stores "zh_CN" and switches to simplified
                // Chinese, 2 stores "en" and switches to English. Any other value changes nothing,
                // but the page still restarts.
                StepUtil.step("Clickevent_Language_OK", "");

                if (popupWindow.isShowing())
                    popupWindow.dismiss();
                if (SharepreferenceUtil.getInt("Chcekview") == 1) {
                    SharepreferenceUtil.saveString("language", "zh_CN");
                    changeAppLanguage(LoginActivity.this, Locale.SIMPLIFIED_CHINESE, true);
                } else if (SharepreferenceUtil.getInt("Chcekview") == 2) {
                    SharepreferenceUtil.saveString("language", "en");
                    changeAppLanguage(LoginActivity.this, Locale.ENGLISH, true);
                }

                // restart the login page in a fresh task so the new language is applied
                Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK finishes every activity in the current task,
                // this one included, before the new login page starts, so no explicit finish is
                // needed.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }

    /**
     * @param ctx
     * @param locale
     * @param restart unused
     * @Description: switches the app resources to the given locale
     */
    public static void changeAppLanguage(Context ctx, Locale locale, boolean restart) {
        // Changes the locale on the Configuration object held by the context's resources, then
        // pushes it back with updateConfiguration. setLocale is used from API 17 onward; older
        // versions assign the public locale field instead.
        Resources resources = ctx.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        resources.updateConfiguration(configuration, dm);
    }

    /**
     * @Description: sets up the language button and guest login
     */
    @SuppressLint("ResourceAsColor")
    private void LocalLogin() {
        tvLanguage = (ImageView) findViewById(R.id.tvLanguage);
        // The language icon opens the popup built in openPop.
        tvLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPop();
            }
        });

        final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        visitor = (LinearLayout) findViewById(R.id.visitor);
        // One Intent is created here and reused by every guest login success. Its target class is
        // set each time before it is started.
        final Intent intent = new Intent();

        visitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // guest login through the SDK
                HashMap<String, Object> params = new HashMap<>();
                // Guest login through GlaSdk, using the guest login type and an empty name.
                params.put("loginType", LoginConst.LOGIN_GUEST);
                params.put("name", "");
                showLoadingDialog();
                GlaSdk.login(LoginActivity.this, params, new LoginCallBack() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        LoginActivity.this.dismissLoadingDialog();
                        LoginActivity.this.stepLogin();
                        // Saves UpdateActivity.REQUEST_LOGO under the "Logo" preference key.
                        SharepreferenceUtil.saveInt("Logo", UpdateActivity.REQUEST_LOGO);
                        Log.d(TAG, "guest login success:" + userInfo.toString());
                        // serializeNulls makes the cached user JSON include every UserInfo field,
                        // writing missing values as explicit nulls instead of dropping them.
                        Gson gsonWithNulls = new GsonBuilder().serializeNulls().create();

                        String query = "?t=0&pn=1&ps=10&token=" + userInfo.getToken();
                        Log.d(TAG, gsonWithNulls.toJson(userInfo));
                        LoaclCache.getInstance().setUserJsonInfo(gsonWithNulls.toJson(userInfo));
                        int isFirstLogin = SharepreferenceUtil.getInt("first_login");
                        Log.d(TAG, "isFirstLogin:" + isFirstLogin);
                        // A saved first_login of exactly 1 sends the user straight to
                        // H5ShareActivity. Any other stored value, or the default when the key is
                        // absent, sends them to EditInfoActivity.
                        if (isFirstLogin == 1) {
                            intent.setClass(LoginActivity.this, H5ShareActivity.class);
                        } else {
                            intent.setClass(LoginActivity.this, EditInfoActivity.class);
                        }
                        int nickName = SharepreferenceUtil.getInt("nick_name");
                        getIntent();

                        LoaclCache.getInstance().setHeadImgUrl(userInfo.getImg());


                        LoaclCache.getInstance().setNickName(userInfo.getNick_name());
                        LoaclCache.getInstance().setLoginType(LoginActivity.LOHGIN_VISITOR);
                        LoaclCache.getInstance().setToken(userInfo.getToken());
                        LoaclCache.getInstance().setUserInfo(userInfo);
                        LoaclCache.getInstance().setSex(userInfo.getSex());
                        LoaclCache.getInstance().setHeadImgUrl(userInfo.getImg());
                        // The token is read back from the cache right after setToken, so the
                        // preference matches the cached value.
                        SharepreferenceUtil.saveString("login_token", LoaclCache.getInstance().getToken());
                        SharepreferenceUtil.saveInt("type", LoginActivity.LOHGIN_VISITOR);
                        LoaclCache.getInstance().setCountry_id(userInfo.getCountry_id());
                        // The birthday handling matches the server login listeners: the first ten
                        // characters are stored, and parse failures are only printed.
                        if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                            LoaclCache.getInstance().setBirthday(userInfo.getBirthday().substring(0, 10));
                            try {
                                ImgUtil.BayAge(ImgUtil.parse(userInfo.getBirthday().substring(0, 10)));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        startActivity(intent);
                        // Finishing after navigation removes the login page from the back stack.
                        LoginActivity.this.finish();

                    }

                    @Override
                    public void onfailed(int code, String msg) {
                        // On failure the loading dialog is dismissed and the message is only
                        // logged, so the user sees no error text.
                        LoginActivity.this.dismissLoadingDialog();
                        Log.d(TAG, "guest login failed:" + msg);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                //addtrack
                GlaSdk.adjustTrack(AdjustConst.TYPE_DEFAULE, EVENT_TOKEN_SIMPLE, null);
            }
        });
    }


    private String getlocalip() {
        // Reads the IPv4 address of the current Wi-Fi connection.
        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // the address is a little-endian int; 0 means not connected
        if (ipAddress == 0)
            return null;
        return ((ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "."
                + (ipAddress >> 16 & 0xff) + "." + (ipAddress >> 24 & 0xff));


    }

    /**
     * @return the wifi mac address, or an empty string
     * @Description: reads the mac address from the wifi connection
     */
    private String getMacAddress() {
        // Starts as an empty string, which is returned when either WifiManager or the connection
        // info is null. Otherwise it returns whatever WifiInfo reports.
        String result = "";
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            result = wifiInfo.getMacAddress();
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the closing "1" step for the signup page. It also fires when the page is torn down
        // for a language-change restart.
        StepUtil.step("Signup_Page", "1");

    }

    /**
     * @Description: records the login time
     */
    private void stepLogin() {
        // Formats the current time as year-month-day and 24-hour hours:minutes:seconds, using the
        // device's default time zone. It is called on guest success, on Google server success, and
        // on both Facebook authorization and Facebook server success.
        StepUtil.step("Login_Time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
    }
}
