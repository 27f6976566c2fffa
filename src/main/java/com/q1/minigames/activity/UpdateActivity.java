/*
 * Serves as the app's start screen: it checks connectivity, initializes GlaSdk, runs its update
 * check and then sends the user on to either LoginActivity or H5ShareActivity. Control flows from
 * onCreate to checkNetwork, then to initSDK. On API 23 and up it passes through a runtime
 * permission prompt whose answer reaches onRequestPermissionsResult; either way it arrives at
 * update. The update callbacks store the game id and URL in the LoaclCache singleton and choose a
 * route from the saved "login_token", "type" and "first_login" preferences. The route is an SDK
 * auto-login, a server token request answered by one of the listener classes, or the login screen.
 * The listeners fill LoaclCache, persist the login in preferences and, when the server has no
 * country, post a profile update carrying the device's country.
 */
package com.q1.minigames.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.q1.minigames.H5Activity.H5ShareActivity;
import com.q1.minigames.R;
import com.q1.minigames.bean.UpDataEvent;
import com.q1.minigames.bean.UserBeanInfo;
import com.q1.minigames.dialog.NetWorkDialog;
import com.q1.minigames.libcommon.common.LoaclCache;
import com.q1.minigames.libhttp.HttpCallBack;
import com.q1.minigames.manager.HttpManager;
import com.q1.minigames.server.TransationService;
import com.q1.minigames.ui.BaseActivity;
import com.q1.minigames.utils.ImgUtil;
import com.q1.minigames.utils.PermissionUtil;
import com.q1.minigames.utils.SharepreferenceUtil;
import com.q1.minigames.utils.StepUtil;
import com.quasavan.lib.bean.UserInfo;
import com.quasavan.lib.callback.InitCallBack;
import com.quasavan.lib.callback.LoginCallBack;
import com.quasavan.lib.callback.UpdateCallBack;
import com.quasavan.pubq1.GlaSdk;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;

/**
 * The listeners below use gson and dismissLoadingDialog, which come from BaseActivity. updateBg is
 * the one view this class drives, and only the background-image path writes to it.
 */
public class UpdateActivity extends BaseActivity {
    private static final String TAG = "UpdateActivity";
    /**
     * Passed to checkUpdate and written into LoaclCache on every route, so all screens that read
     * the cache see the same game id.
     */
    private static final String GAME_ID = "3";
    private ImageView updateBg;
    /**
     * Public and static so that other classes can compare the stored "Logo" preference against
     * this value.
     */
    public final static int REQUEST_LOGO = 101;
    private LinearLayout llUpate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, or findViewById would not find update_bg and
        // getLoacalBitmap would later have no view to measure.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        initView();
        // checkNetwork starts the SDK chain only when a network is available. The service below is
        // started either way.
        checkNetwork();
        Intent intent = new Intent(this, TransationService.class);
        startService(intent);
    }

    private void checkNetwork() {
        // The system service is requested through the application context, so no reference to this
        // activity is held for it.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null){
            NetWorkDialog netWorkDialog = new NetWorkDialog(UpdateActivity.this);
            netWorkDialog.show();
        }

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only an active network that reports itself available lets initialization go on.
        // Otherwise the chain stops at the dialog, and update is not reached from here.
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()){
            initSDK();
        }else {
            NetWorkDialog netWorkDialog = new NetWorkDialog(UpdateActivity.this);
            netWorkDialog.show();
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG,"requestCode:"+requestCode);
        // Only results for request code 0 are acted on. Any other code is just logged.
        if (requestCode == 0){
            // permissions and grantResults are parallel arrays, read at the same index. Only the
            // READ_EXTERNAL_STORAGE entry decides the outcome: a grant runs update, while a denial
            // shows the dialog with the storage_permission text. Any other permissions in the same
            // batch are logged and ignored.
            for (int i = 0; i < permissions.length; i++) {
                Log.d(TAG,"permissions:"+permissions[i]);
                Log.d(TAG,"requestCode:"+permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)+","+(grantResults[i] == PackageManager.PERMISSION_GRANTED));
                if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED){
                        update();
                    }else {
                        NetWorkDialog netWorkDialog = new NetWorkDialog(UpdateActivity.this, getString(R.string.storage_permission));
                        netWorkDialog.show();
                    }
                }
            }
        }
   }

    private void initView() {
        updateBg = findViewById(R.id.update_bg);
    }

    /**
     * Decodes the image file at path and fits it to the measured size of updateBg with
     * ThumbnailUtils.extractThumbnail. That call scales the image until it covers the target, then
     * crops the centre. For example, a 1000x1000 image for a 500x1000 view keeps scale 1 and loses
     * 250 px on each side. It returns null for a missing file, an IllegalArgumentException, or a
     * view that has not been measured yet. Callers then keep whatever image is already shown.
     */
    private Bitmap getLoacalBitmap(String path) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            Bitmap bitmap  = BitmapFactory.decodeStream(fis);
            int width = updateBg.getMeasuredWidth();
            int height = updateBg.getMeasuredHeight();
            // Before layout the view measures 0x0, so there is no size to crop to and the method
            // gives up.
            if(width < 1 || height < 1){
                return null;
            }
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap,width,height);
            // The full-size decoded bitmap is freed once the thumbnail exists, so only the
            // view-sized copy stays in memory. An image already of the view's size comes back as
            // the thumbnail itself, and a file that does not decode gives none; neither is freed.
            if (thumbnail != bitmap) bitmap.recycle();
            return thumbnail;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }catch(IllegalArgumentException e){
            e.printStackTrace();
            return null;
        } finally {
            // The finally block closes the stream on every exit, including the early return for an
            // unmeasured view.
            try {
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Initializes GlaSdk in RELEASE mode. On success the next step depends on the API level. API
     * 23 and up ask for runtime permissions, and the answer comes back through
     * onRequestPermissionsResult, which calls update. Lower levels grant permissions at install
     * time, so they call update directly. On failure the SDK's message is shown in the network
     * dialog.
     */
    private void initSDK() {
        GlaSdk.initialize(this, GlaSdk.RELEASE, new InitCallBack() {
            @Override
            public void onSuccess() {
                if (Build.VERSION.SDK_INT >= 23) {
                    Log.d(TAG,"higher 23:"+Build.VERSION.SDK_INT);
                    PermissionUtil.requestPermissions(UpdateActivity.this);
                } else {
                    Log.d(TAG,"lower 23:"+Build.VERSION.SDK_INT);
                    update();
                }
            }

            @Override
            public void onfailed(int code, String msg) {
                new NetWorkDialog(UpdateActivity.this, msg).show();
            }
        });
    }

    /**
     * Asks GlaSdk to check for a new game package for GAME_ID. onFinshZip fires when a download
     * completes and isLast fires when the package is already current, and both route the user the
     * same way. onExtral delivers extra data used here only for the background image. onFailed and
     * onCancel stop the start-up chain.
     */
    private void update(){
        GlaSdk.checkUpdate(this, GAME_ID, "5", new UpdateCallBack() {
            @Override
            public void onFinshZip(String game_url) {
                Log.d(TAG,"update finsh:"+game_url);
                // This step event is sent only when a new package finished downloading. isLast
                // does not send it.
                StepUtil.step("Clickevent_Updates_OK", "");
                LoaclCache instance = LoaclCache.getInstance();
                instance.setGameId(GAME_ID);
                instance.setGameUrl(game_url);

                // The route depends on the saved preferences. With an empty login_token, or an
                // unknown "type", the user goes to LoginActivity. Type 1 with first_login equal to
                // 1 auto-logs in through the SDK, while type 1 otherwise goes to the login screen.
                // Types 2 and 3 send the saved "ThireToken" plus the gameid resource to the
                // server. For example, login_token "abc" with type 3 calls requestPostFacebook.
                // login_token only gates the branch; it is not the token that is sent.
                if (!TextUtils.isEmpty(SharepreferenceUtil.getString("login_token"))){
                    if (SharepreferenceUtil.getInt("type") == 1){
                        if (SharepreferenceUtil.getInt("first_login") == 1)
                            aotoLogin(game_url);
                        else
                            logUser();
                    }else if (SharepreferenceUtil.getInt("type") == 2){
                        // The request is posted to the UI thread, so it starts from the main
                        // thread and can use resources whichever thread the SDK callback runs on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FormBody body = new FormBody.Builder()
                                        .add("token", SharepreferenceUtil.getString("ThireToken"))
                                        .add("gameid", getResources().getString(R.string.gameid))
                                        .build();
                                HttpManager.requestPostGoogle(body, new OnRequestGoogleListener());
                            }
                        });
                    }else if (SharepreferenceUtil.getInt("type") == 3){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FormBody body = new FormBody.Builder()
                                        .add("token", SharepreferenceUtil.getString("ThireToken"))
                                        .add("gameid", getResources().getString(R.string.gameid))
                                        .build();
                                HttpManager.requestPostFacebook(body, new OnRequestFacebookListener());
                            }
                        });
                    }else {
                        logUser();
                    }
                }else{
                   logUser();
                }
            }

            @Override
            public void isLast(String game_url) {
                LoaclCache instance = LoaclCache.getInstance();
                instance.setGameId(GAME_ID);
                instance.setGameUrl(game_url);
                Log.d(TAG,"is the last:"+game_url);
                // This is the same routing as a finished download.
                if (!TextUtils.isEmpty(SharepreferenceUtil.getString("login_token"))){
                    if (SharepreferenceUtil.getInt("type") == 1){
                        if (SharepreferenceUtil.getInt("first_login") ==1)
                            aotoLogin(game_url);
                        else
                            logUser();
                    }else if (SharepreferenceUtil.getInt("type") == 2){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FormBody body = new FormBody.Builder()
                                        .add("token", SharepreferenceUtil.getString("ThireToken"))
                                        .add("gameid", getResources().getString(R.string.gameid))
                                        .build();
                                HttpManager.requestPostGoogle(body, new OnRequestGoogleListener());
                            }
                        });
                    }else if (SharepreferenceUtil.getInt("type") == 3){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FormBody body = new FormBody.Builder()
                                        .add("token", SharepreferenceUtil.getString("ThireToken"))
                                        .add("gameid", getResources().getString(R.string.gameid))
                                        .build();
                                HttpManager.requestPostFacebook(body, new OnRequestFacebookListener());
                            }
                        });
                    }else {
                        logUser();
                    }
                }else{
                    logUser();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // The failure code and message are only logged. The user sees the generic network
                // dialog, and nothing retries from here.
                Log.d(TAG,"update failed:"+code+"|"+msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkDialog netWorkDialog = new NetWorkDialog(UpdateActivity.this);
                        netWorkDialog.show();
                    }
                });
            }

            @Override
            public void onCancel() {
                Log.d(TAG,"update cancel");
                // System.exit ends the whole process, not just this screen, so cancelling the
                // update closes the app.
                finish();
                System.exit(0);
            }

            @Override
            public void onExtral(HashMap<String, Object> hashMap) {
                Log.d(TAG,"hashMap:"+hashMap);
                // If the SDK supplies "bgpath", that path is saved to preferences and loaded, even
                // when it is empty. Without the key, the path saved on an earlier launch is
                // reused. The value is cast to String, so a value of another type would throw
                // here.
                boolean hasBgPath = hashMap.containsKey("bgpath");
                Log.d(TAG,"hasBgPath:"+hasBgPath);
                if (hasBgPath){
                    final String bgpath = (String) hashMap.get("bgpath");
                    Log.d(TAG,"bgpath:"+bgpath);
                    SharepreferenceUtil.saveString("bgpath",bgpath);
                    // Loading runs on the UI thread because it reads the view's measured size and
                    // sets its image. An empty path or a null bitmap leaves the current image in
                    // place.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bgpath != null && !bgpath.isEmpty()) {
                                Bitmap loacalBitmap = getLoacalBitmap(bgpath);
                                if (null != loacalBitmap)
                                updateBg.setImageBitmap(loacalBitmap);
                            }
                        }
                    });
                }else {
                    final String loaclBgpath = SharepreferenceUtil.getString("bgpath");
                    Log.d(TAG,"loaclBgpath:"+loaclBgpath);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loaclBgpath != null && !loaclBgpath.isEmpty()) {
                                Bitmap loacalBitmap = getLoacalBitmap(loaclBgpath);
                                if (null != loacalBitmap)
                                    updateBg.setImageBitmap(loacalBitmap);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Logs in through GlaSdk with loginType 14 and no user input. Success fills LoaclCache and
     * opens H5ShareActivity. Failure resets "Logo", still stores the game id and URL, and opens
     * LoginActivity. onCancel does nothing, so this screen stays open.
     */
    private void aotoLogin(final String game_url){
        HashMap<String, Object> loginhashMap = new HashMap<>();
        loginhashMap.put("loginType", 14);
        GlaSdk.login(UpdateActivity.this, loginhashMap, new LoginCallBack() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Records the login time as a step value in "yyyy-MM-dd HH:mm:ss" form, for
                // example "2000-01-31 13:05:09".
                StepUtil.step("Login_Time",new SimpleDateFormat
                        ( "yyyy-MM-dd HH:mm:ss" ).format(new Date
                        (System.currentTimeMillis())));
                // Saving REQUEST_LOGO under "Logo" records a successful login; the failure path
                // resets the value to 0.
                SharepreferenceUtil.saveInt("Logo", REQUEST_LOGO);
                Log.d(TAG,"auto login success:"+userInfo.toString());
                 Gson gson = new GsonBuilder()
                        .serializeNulls()
                        .create();  //使用GsonBuilder的serializeNulls功能

                String params = "?t=0&pn=1&ps=10&token=" + userInfo.getToken();
                Log.d(TAG,gson.toJson(userInfo));
                LoaclCache instance = LoaclCache.getInstance();
                instance.setGameId(GAME_ID);
                instance.setGameUrl(game_url);
                instance.setHeadImgUrl(userInfo.getImg());
                instance.setNickName(userInfo.getNick_name());
                instance.setToken(userInfo.getToken());
                // The JSON copy comes from the null-serializing Gson, so absent fields appear as
                // explicit nulls rather than being dropped.
                instance.setUserJsonInfo(gson.toJson(userInfo));
                instance.setUserInfo(userInfo);
                // Sex is stored only when non-empty, so an earlier cached value survives an empty
                // one.
                if (!TextUtils.isEmpty(userInfo.getSex())) {
                    instance.setSex(userInfo.getSex());
                }
                Log.e("HttpUtil", "自动登陆--------country_id" + userInfo.getCountry_id());
                // When the account has no country, the device locale's country code (for example
                // "US" for en_US) is cached. It is also sent with the rest of the profile to the
                // server through requestPostUserUpdate, and the try keeps a failure there from
                // stopping the login.
                if (!TextUtils.isEmpty(userInfo.getCountry_id())) {
                    instance.setCountry_id(userInfo.getCountry_id());
                } else {
                    String country = Locale.getDefault().getCountry();
                    instance.setCountry_id(country);
                    try {
                        FormBody body = new FormBody.Builder()
                                .add("nick_name", userInfo.getNick_name())
                                .add("sex", userInfo.getSex() + "")
                                .add("birthday", userInfo.getBirthday())
                                .add("img", userInfo.getImg())
                                .add("token", userInfo.getToken())
                                .add("countryid", country)
                                .build();
                        HttpManager.requestPostUserUpdate(body, new OnRequestUserUploadListener());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Expects the birthday to begin with a 10-character date. For example, "1990-05-17
                // 00:00:00" is cached as "1990-05-17" and then parsed for ImgUtil.BayAge.
                if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                    instance.setBirthday(userInfo.getBirthday().substring(0, 10));
                    try {
                        ImgUtil.BayAge(ImgUtil.parse(userInfo.getBirthday().substring(0, 10)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(UpdateActivity.this, H5ShareActivity.class);
                startActivity(intent);
                // This screen is finished after the next one starts, so Back does not return to
                // the update screen.
                finish();
            }

            @Override
            public void onfailed(int code, String msg) {
                SharepreferenceUtil.saveInt("Logo", 0);
                Log.d(TAG,"auto login failed:"+msg);
                LoaclCache instance = LoaclCache.getInstance();
                instance.setGameId(GAME_ID);
                instance.setGameUrl(game_url);
                Intent intent = new Intent(UpdateActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * The common fallback: it opens the login screen and closes this one.
     */
    private void logUser() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Handles the server reply for a type-2 saved login. The JSON is parsed twice, once as
     * UserBeanInfo and once as UserInfo. The cache is filled with login type 2, and the response
     * token plus type 2 are saved so that the next launch takes the same branch in update.
     * H5ShareActivity is then opened. A failed request falls back to the login screen.
     */
    private class OnRequestGoogleListener implements HttpCallBack {
        @Override
        public void onSuccess(String actionName, String key, String value) {
            // The loading dialog is dismissed before the body is examined, so it closes even when
            // the body is empty.
            dismissLoadingDialog();
            Log.e(TAG, "OnRequestGoogleListener=" + value.toString());
            if (!TextUtils.isEmpty(value)){
            final UserBeanInfo userBeanInfo = gson.fromJson(value, UserBeanInfo.class);
            final UserInfo userInfo = gson.fromJson(value, UserInfo.class);
            Intent intent = new Intent();
            intent.setClass(UpdateActivity.this, H5ShareActivity.class);
            LoaclCache instance = LoaclCache.getInstance();
            instance.setHeadImgUrl(userInfo.getImg());
            instance.setNickName(userInfo.getNick_name());
            instance.setLoginType(2);
            instance.setToken(userInfo.getToken());
            instance.setUserJsonInfo(value);
            instance.setUserInfo(userInfo);
            instance.setSex(userInfo.getSex());
            instance.setHeadImgUrl(userInfo.getImg());
            // The country from UserBeanInfo lasts only until the check below. A non-empty UserInfo
            // country replaces it, and otherwise the device locale's country does. For example,
            // UserInfo country "" on an en_GB device ends as "GB".
            instance.setCountry_id(userBeanInfo.getCountry_id());
            LoaclCache.getInstance().setCountry_id(userBeanInfo.getCountry_id());
            SharepreferenceUtil.saveInt("Logo",REQUEST_LOGO);
            SharepreferenceUtil.saveString("login_token", instance.getToken());
            SharepreferenceUtil.saveInt("type",2);
            if (!TextUtils.isEmpty(userInfo.getCountry_id())) {
                instance.setCountry_id(userInfo.getCountry_id());
            } else {
                final String country = Locale.getDefault().getCountry();
                instance.setCountry_id(country);
                // The profile update is posted to the UI thread. Its reply, handled by
                // OnRequestUserUploadListener, later replaces the cached profile.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FormBody body = new FormBody.Builder()
                                .add("nick_name", userInfo.getNick_name())
                                .add("sex", userInfo.getSex() + "")
                                .add("birthday", userInfo.getBirthday())
                                .add("img", userInfo.getImg())
                                .add("token", userInfo.getToken())
                                .add("countryid", country)
                                .build();
                        HttpManager.requestPostUserUpdate(body, new OnRequestUserUploadListener());
                    }
                });

            }
            if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                instance.setBirthday(userInfo.getBirthday().substring(0, 10));
                try {
                    ImgUtil.BayAge(ImgUtil.parse(userInfo.getBirthday().substring(0, 10)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            Intent intent2 = getIntent();
            startActivity(intent);
            }
        }

        @Override
        public void onFail(String code, String msg) {
            dismissLoadingDialog();
            logUser();
        }
    }

    /**
     * Handles the reply to a profile update. The returned JSON refreshes the cached user,
     * including the country, and an UpDataEvent on the default EventBus tells subscribers to
     * reload. A failure only closes the dialog, so the locale-based country set earlier remains in
     * the cache.
     */
    private class OnRequestUserUploadListener implements HttpCallBack {
        @Override
        public void onSuccess(String actionName, String key, String value) {
            dismissLoadingDialog();
            if (!TextUtils.isEmpty(value)){
                UserInfo userInfo = gson.fromJson(value, UserInfo.class);
                LoaclCache instance = LoaclCache.getInstance();
                instance.setUserJsonInfo(value);
                instance.setHeadImgUrl(userInfo.getImg());
                instance.setNickName(userInfo.getNick_name());
                instance.setToken(userInfo.getToken());
                instance.setUserInfo(userInfo);
                instance.setSex(userInfo.getSex());
                instance.setCountry_id(userInfo.getCountry_id());
                EventBus.getDefault().post(new UpDataEvent());
                // Finishing here closes the update screen after the profile round trip.
                finish();
            }
        }

        @Override
        public void onFail(String code, String msg) {
            dismissLoadingDialog();
        }
    }

    /**
     * Handles the server reply for a type-3 saved login in the same way as the type-2 listener. It
     * records login type 3, saves the response token with type 3, and finishes this screen after
     * opening H5ShareActivity.
     */
    private class OnRequestFacebookListener implements HttpCallBack {
        @Override
        public void onSuccess(String actionName, String key, String value) {
            dismissLoadingDialog();
            if (!TextUtils.isEmpty(value)){
                final UserInfo userInfo = gson.fromJson(value, UserInfo.class);
                final UserBeanInfo userBeanInfo = gson.fromJson(value, UserBeanInfo.class);
                Intent intent = new Intent();
                intent.setClass(UpdateActivity.this, H5ShareActivity.class);
                LoaclCache instance = LoaclCache.getInstance();
                instance.setHeadImgUrl(userInfo.getImg());
                instance.setNickName(userInfo.getNick_name());
                instance.setLoginType(3);
                instance.setToken(userInfo.getToken());
                instance.setUserJsonInfo(value);
                instance.setUserInfo(userInfo);
                instance.setSex(userInfo.getSex());
                instance.setHeadImgUrl(userInfo.getImg());
                // Superseded by the country check below, exactly as in the type-2 listener.
                instance.setCountry_id(userBeanInfo.getCountry_id());
                LoaclCache.getInstance().setCountry_id(userBeanInfo.getCountry_id());
                // Saving the token and type 3 makes the next launch's update routing send a type-3
                // request again.
                SharepreferenceUtil.saveString("login_token", userInfo.getToken());
                SharepreferenceUtil.saveInt("type", 3);
                if (!TextUtils.isEmpty(userInfo.getCountry_id())) {
                    instance.setCountry_id(userInfo.getCountry_id());
                } else {
                    final String country = Locale.getDefault().getCountry();
                    instance.setCountry_id(country);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FormBody body = new FormBody.Builder()
                                    .add("nick_name", userInfo.getNick_name())
                                    .add("sex", userInfo.getSex() + "")
                                    .add("birthday", userInfo.getBirthday())
                                    .add("img", userInfo.getImg())
                                    .add("token", userInfo.getToken())
                                    .add("countryid", country)
                                    .build();
                            HttpManager.requestPostUserUpdate(body, new OnRequestUserUploadListener());
                        }
                    });
                }

                if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                    instance.setBirthday(userInfo.getBirthday().substring(0, 10));
                    try {
                        ImgUtil.BayAge(ImgUtil.parse(userInfo.getBirthday().substring(0, 10)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                Intent intent2 = getIntent();
                startActivity(intent);
                // Finishing after startActivity keeps this screen off the back stack.
                finish();
            }
        }

        /**
         * Any failure of the type-3 request falls back to the manual login screen.
         */
        @Override
        public void onFail(String code, String msg) {
            dismissLoadingDialog();
            logUser();
        }
    }



}
