/*
 * Runs a full-screen WebView game page and connects it to native code through a JSON message
 * protocol keyed by msgid. The page calls the injected gameClientMessage bridge with a JSON
 * string, and the activity routes each msgid to one of these actions: user-data replies, ad
 * loading or showing, title-bar toggling, sharing, the profile screen or the exit dialog. Native
 * code answers by running NativePlatformMessage(...) in the page through callJs. In parallel the
 * activity binds TransationService over Messengers: once connected it registers its reply
 * messenger, then forwards some ad loads and receives ad results, hide requests and relayed input
 * events. Lifecycle callbacks and EventBus events push focus state, language and refreshed user
 * data to the page.
 */
package com.q1.minigames.H5Activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.q1.minigames.Constant.MessageID;
import com.q1.minigames.R;
import com.q1.minigames.activity.AdsActivity;
import com.q1.minigames.activity.PersonalInfoActivity;
import com.q1.minigames.bean.HotelEntity;
import com.q1.minigames.bean.MessageEvent;
import com.q1.minigames.bean.TagInfoId;
import com.q1.minigames.bean.UpDataEvent;
import com.q1.minigames.bean.VisitorBean;
import com.q1.minigames.libcommon.common.LoaclCache;
import com.q1.minigames.server.TransationService;
import com.q1.minigames.ui.BaseActivity;
import com.q1.minigames.utils.SharepreferenceUtil;
import com.q1.minigames.utils.StepUtil;
import com.q1.minigames.widget.RoundImageView;
import com.quasavan.lib.callback.AdsCallBack;
import com.quasavan.lib.callback.ShareCallBack;
import com.quasavan.lib.constant.AdConst;
import com.quasavan.lib.constant.Const;
import com.quasavan.pubq1.GlaSdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several fields are shared between the WebView's JavaScript bridge thread and the UI thread:
 * gameClientMessage writes data and extra, and later Messenger replies and SDK callbacks read
 * them.
 */
public class H5ShareActivity extends BaseActivity {
    WebView mWebview;
    String birthday;

    Button buttonBack;
    /**
     * Raw text of the "data" object from the most recent page message, overwritten by every
     * message that carries one; the CN_Ads_REQ branch parses it again after the bridge stores it.
     */
    String data;
    /**
     * Holds the dialog most recently created by showDialg; the buttons built in showDialog dismiss
     * it.
     */
    AlertDialog quitDialog;

    /**
     * Most recent "extra" value from the page. Service ad results read it when they arrive, so
     * they echo whatever the page sent last, not necessarily the value that went with their own
     * load.
     */
    String extra;
    String gameId;
    TextView gameUserName;
    String imageFileName;
    String imgUrl;
    ImageView ivCountry;
    ImageView ivSex;
    private RoundImageView leftMenu;
    LinearLayout llTitleBar;
    int loginType;
    String nick_name;
    String sex;
    TextView tvAge;
    LinearLayout tvLayout;
    /**
     * Written by loadAd(String, String) from the ad request's "type" and read back there to fix
     * the type reported by that load's callbacks.
     */
    int type;
    String url;
    VisitorBean userBean;
    /**
     * Cached user JSON, spliced unquoted into outgoing messages as the "data" value, so it must
     * already be valid JSON text.
     */
    String userData;
    @SuppressLint({"JavascriptInterface"})

    private int pageLoadState = 0;
    String BROADCAST_ACTION = "loadAd";
    /**
     * Read once when the activity is constructed; changeLaguage sends this stored value each time
     * it runs.
     */
    String langue = SharepreferenceUtil.getString("language");
    /**
     * The CN_ codes are the msgids the page sends and gameClientMessage compares against. The NC_
     * codes are the msgids native code writes into messages to the page. The page's msgid is read
     * as a string and compared with String.valueOf, so a numeric 3 and a string "3" both match
     * CN_Ads_REQ.
     */
    int CN_UserData_REQ = 0;//cn请求用户信息
    int NC_UserData_RSP = 1;//nc返回用户信息
    int NC_OnApplicationFocus = 2;
    int CN_Ads_REQ = 3;//请求广告
    int NC_Ads_RSP = 4;//广告返回状态
    int CN_NAVA_Handle = 5;//通知隐藏顶部导航栏
    int CN_SHOW_PROFILE = 6;//通知跳转个人资料界面
    int NC_ON_CLICK_RETURN_BTN = 7;
    int CN_SHOW_EXIT_DIALOG = 8;//退出
    int CN_Show_Ads = 9;
    int NC_Switch_Langue = 10;
    int CN_Share = 11;
    int NC_Share_RSP = 12;
    int CN_Screen = 13;

    /**
     * The Handler is created during field initialisation on the main thread, so handleMessage runs
     * there and can touch views and dispatch input. msg.arg1 selects the action the service
     * requests.
     */
    Messenger mClientMessenger = new Messenger(new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int type = msg.arg1;
            switch (type) {
                case MessageID.Hide:
                    Log.d("H5", "hide");
                    hide();
                    break;
                case MessageID.Ad_CallBack:
                    String callback = bundle.getString("cb");
                    int adType = bundle.getInt("type");
                    // Relays the service's ad result to the page as NC_Ads_RSP, with the callback
                    // name and ad type taken from the bundle and the current extra field.
                    callBackjs(NC_Ads_RSP, callback, extra, adType);
                    break;
                case MessageID.Input_GenericMotion:
                    // Events relayed by the service are replayed through this activity's own
                    // dispatch methods, as if they had been delivered to this window.
                    dispatchGenericMotionEvent((MotionEvent) msg.obj);
                    break;
                case MessageID.Input_TrackballEvent:
                    dispatchTrackballEvent((MotionEvent) msg.obj);
                    break;
                case MessageID.Input_Touch:
                    dispatchTouchEvent((MotionEvent) msg.obj);
                    break;
                case MessageID.Input_Key:
                    dispatchKeyEvent((KeyEvent) msg.obj);
                    break;
                case MessageID.Input_KeyShortcut:
                    dispatchKeyShortcutEvent((KeyEvent) msg.obj);
                    break;
                case MessageID.Input_PopulateAccessibility:
                    dispatchPopulateAccessibilityEvent((AccessibilityEvent) msg.obj);
                    break;
            }
        }
    });
    /**
     * Null until onServiceConnected and again after a disconnect; sendMsg checks it, so messages
     * sent outside that window are dropped.
     */
    private Messenger mServerMessenger;
    //service连接
    private ServiceConnection mMessengerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mServerMessenger = new Messenger(service);
            // Registration happens at once on connect so the service has this activity's reply
            // messenger before any ad request is forwarded.
            SendSaveMsg();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mServerMessenger = null;
        }
    };
    String mStartUrl;

    /**
     * The WebView calls gameClientMessage on its own bridge thread, not the UI thread, so anything
     * touching views must be posted, as callJs and setTitleVisiable do. The fields keep their
     * values between calls, so a key missing from a later message leaves the earlier value in
     * place.
     */
    public class JavaScriptMethods {
        private Context context;
        private Handler mHandler = new Handler();
        String msgid;
        String type;
        String url;
        String imagepath;
        String base64data;
        String desctxt;
        int state;

        public JavaScriptMethods(Context context)
        {
            this.context=context;
        };

        @JavascriptInterface
        public void gameClientMessage(final String json) {
            Log.e("HttpUtil", "-----------data---------------" + userData);
            Log.e("HttpUtil", "-----------Jtring---------------" + json);
            try {
                JSONObject j = new JSONObject(json);
                // msgid is required; without it getString throws and parsing stops, and the
                // dispatch below then compares whatever msgid already holds.
                msgid = j.getString("msgid");
                if(j.has("data")){
                    // Stored in the activity field rather than in the bridge, so the ad branch
                    // below and loadAd see the same text.
                    data = j.getString("data");
                    JSONObject jo = new JSONObject(data);
                    if(jo.has("type")){
                        type = jo.getString("type");
                    }
                    if(jo.has("extra")){
                        extra = jo.getString("extra");
                    }
                    if(jo.has("imagepath")){
                        imagepath = jo.getString("imagepath");
                    }
                    if(jo.has("base64data")){
                        base64data = new String(jo.getString("base64data"));
                    }
                    if(jo.has("desctxt")){
                        desctxt = jo.getString("desctxt");
                    }
                    if(jo.has("url")){
                        url = jo.getString("url");
                    }
                }else{
                    Log.e("HttpUtil","game data is null");
                }
                // Only the title-bar toggle uses state; it stays as it was when absent.
                if(j.has("state")){
                    state = j.getInt("state");
                }

                Log.e("HttpUtil", "-----------msgid---------------" + msgid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The reply is built by string concatenation. For example, userData {"id":1} with
            // platfromVersion() returning 0 gives {"msgid":1,"errno":0,"platformVersion":0,
            // "data":{"id":1}}. The language message is sent right after it.
            if (msgid.equals(String.valueOf(CN_UserData_REQ))) {
                String userInfo = "{\"msgid\":"+NC_UserData_RSP+",\"errno\":0,\"platformVersion\":"+platfromVersion()+", \"data\":" + userData + "}";
                Log.e("HttpUtil", "-----------全部userInfo---------------" + userInfo);
                callJs(userInfo);
                changeLaguage();
            } else if (msgid.equals(String.valueOf(CN_Ads_REQ))) {
                Log.e("HttpUtil","CN_Ads_REQ");

                try {
                    JSONObject jo = new JSONObject(data);
                    if(jo.has("type")){
                        // Type 0 is handed to TransationService with data, extra and gameId, and
                        // its result returns through mClientMessenger as Ad_CallBack. Any other
                        // type is loaded here by loadAd(data, extra). Data without a type does
                        // nothing.
                        if(jo.getInt("type")==0){
                            Bundle bundle = new Bundle();
                            bundle.putString("data", data);
                            bundle.putString("extra", extra);
                            bundle.putString("gameId", gameId);
                            sendMsg(MessageID.Ad_Load, bundle);
                        }else{
                            loadAd(data,extra);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msgid.equals(String.valueOf(CN_NAVA_Handle))){
                // State 0 hides the bar, 1 shows it, and any other value leaves it unchanged.
                setTitleVisiable(state);
            }else if (msgid.equals(String.valueOf(CN_SHOW_PROFILE))){
                Jump();
            }else if (msgid.equals(String.valueOf(CN_SHOW_EXIT_DIALOG))){
                showDialog();
            }else if (msgid.equals(String.valueOf(CN_Share))){
                Log.d("httputil",type+", "+extra+", "+imagepath+", "+base64data+", "+desctxt);
                // Passes the bridge's stored values, so fields from earlier messages fill in for
                // keys this message omitted.
                share(type,extra,imagepath,base64data,desctxt,url);
            } else if (msgid.equals(String.valueOf(CN_Screen))){

            } else if (msgid.equals(String.valueOf(CN_Show_Ads))){
                // type must be numeric text; for example, "1" calls showAd(1).
                showAd(Integer.parseInt(type));
            }

        }
    }
    /**
     * 拿到分享的site、图片路径及base64数据之后，执行分享
     * @param source 分享类型
     * @param extra 分享完成回调，extra则为该回调方法参数
     * @param imageName 图片名
     * @param base64Data 图片base64数据
     */
    private void share(String source, final String extra, String imageName,
                       String base64Data, String desctxt, String url) {
        // type starts at 201, which is what sources "1" and "3" keep. Source "0" sets 200, and "2"
        // or any unrecognised source sets -1. The value is handed to GlaSdk.share unchanged.
        HashMap<String, Object> params = new HashMap<>();
        Bitmap shareimg = null;
        int type = 201;
        Log.d("httputil","shareType:"+source+", desctxt:"+desctxt);
        // Source "0" shares a link: the page's url, with desctxt as the quote.
        if(source.equals("0")){
            Log.d("httputil","url:"+url);
            type = 200;
            params.put("url",url);
            params.put("quote",desctxt);
        }else if (source.equals("1")){
            //用户直接分享的图片
            String shareImgPath = Environment.getExternalStorageDirectory() + "/quasavan/"+gameId+"/" + imageName;
            try {
                File baseDir = new File(Environment.getExternalStorageDirectory() + "/quasavan/"+gameId);
                File shareFile = new File(shareImgPath);
                // isInsideDir compares canonical paths, so a name like "../x.png" that resolves
                // outside the folder is only logged; the share still goes ahead without an image.
                if (isInsideDir(baseDir, shareFile)) {
                    // try-with-resources closes the stream. decodeStream yields null for
                    // undecodable data, and that null is what goes into params.
                    try (FileInputStream in = new FileInputStream(shareFile)) {
                        shareimg = BitmapFactory.decodeStream(in);
                    }
                    params.put("image", shareimg);
                } else {
                    Log.e("httputil", "share image outside of game folder: " + imageName);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if (source.equals("2")){
            type = -1;
        }else if (source.equals("3")){
            //分享后台爬取的base64
            String pureBase64 = base64Data.replace("data:image/png;base64","");
            byte[] bytes = Base64.decode(pureBase64,Base64.DEFAULT);
            shareimg = BitmapFactory.decodeByteArray(bytes,0,bytes.length);

            Bitmap tipsimg = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
            params.put("image",shareimg);
        }else{
            type = -1;
        }
        // Put after the branches so the map always carries the final type, including -1 for
        // unsupported sources.
        params.put("type",type);
        // Every outcome answers the page with NC_Share_RSP, a callback name of onSuccess, onFailed
        // or onCancel, type 0, and the extra captured as a final parameter at call time, so later
        // messages cannot change it.
        GlaSdk.share(this,params,new ShareCallBack() {
            @Override
            public void onSuccess(String msg) {
                Log.d("httputil","fb share success");
                callBackjs(NC_Share_RSP, "onSuccess", extra, 0);
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.d("httputil","fb share failed");
                callBackjs(NC_Share_RSP, "onFailed", extra, 0);
            }

            @Override
            public void onCancel() {
                Log.d("httputil","fb share cancel");
                callBackjs(NC_Share_RSP, "onCancel", extra, 0);
            }
        });
    }

    /**
     * Appending the separator stops a sibling with the same prefix from passing. For example, dir
     * /s/quasavan/7 becomes /s/quasavan/7/, which rejects /s/quasavan/77/x.png. getCanonicalPath
     * also resolves ".." and symbolic links, and it throws IOException, which share catches.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters. The service binding starts early so it can connect while the page loads.
        // The cached profile values are read before initView uses them. The URL loads only after
        // webviewsetting has installed the clients and the bridge.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_h5_share);
        bindMessengerService();
        EventBus.getDefault().register(this);

        mWebview = (WebView) findViewById(R.id.webview);
        mWebview.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        LoaclCache loaclCache = LoaclCache.getInstance();
        url = loaclCache.getGameUrl();
        gameId = loaclCache.getGameId();
        imgUrl = loaclCache.getHeadImgUrl();
        loginType = loaclCache.getLoginType();
        nick_name = loaclCache.getNickName();
        birthday = loaclCache.getBirthday();
        sex = loaclCache.getSex();
        userData = loaclCache.getUserJsonInfo();
        imageFileName = Environment.getExternalStorageDirectory() + "/quasavan/"+gameId+"/Screen.png";
        Log.d("HttpUtil", ", url:" + url + ", gameId:" + gameId + ", imgUrl:" + imgUrl + ", loginType:" + loginType + ", nick_name:" + nick_name);

        initView();
        webviewsetting(mWebview);
        mWebview.loadUrl(url);
    }

    /**
     * This overload loads a banner into show_ad_view_bot with fixed params and shows it as soon as
     * the SDK reports it loaded; the other callbacks do nothing.
     */
    private void loadAd() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameid",3);
        params.put("action", 0);
        params.put("type", AdConst.BANNER_ADS);
        GlaSdk.loadAds(this,(FrameLayout) findViewById(R.id.show_ad_view_bot), params,new AdsCallBack() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onVideoRewarded() {

            }

            @Override
            public void onAdError(int code, String msg) {

            }

            @Override
            public void onAdLoaded() {
                GlaSdk.showAds(AdConst.BANNER_ADS);
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
    }

    /**
     * Tells the page focus is back (state 0); onPause and onStop both send state 1, so a normal
     * stop sends it twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("H5","onResume");
        recoveryFocus();
        GlaSdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        loseFocus();
        GlaSdk.onPause(this);
    }

    @Override
    protected void onStop() {
        Log.d("H5","H5 onStop");
        super.onStop();
        loseFocus();
    }

    /**
     * Posted events re-send the language or the user data; callJs moves the script call onto the
     * UI thread whatever thread EventBus delivers on.
     */
    @Subscribe
    public void onEvent(MessageEvent messageEvent){
        changeLaguage();
    }

    @Subscribe
    public void onEvent(UpDataEvent upDataEvent){
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so GlaSdk can complete flows that return through an activity result.
        GlaSdk.onActivityResult(this,requestCode,resultCode,data);
    }

    /**
     * Fills the title bar from the cached profile; tapping tvLayout opens PersonalInfoActivity,
     * the same screen Jump opens.
     */
    private void initView() {
        this.leftMenu = (RoundImageView) findViewById(R.id.leftmenu);
        this.llTitleBar = (LinearLayout) findViewById(R.id.title_bar);
        this.tvLayout = (LinearLayout) findViewById(R.id.tvLayout);
        this.gameUserName = (TextView) findViewById(R.id.gameUserName);
        this.ivSex = (ImageView) findViewById(R.id.tvSex);
        this.tvAge = (TextView) findViewById(R.id.tvAge);
        this.ivCountry = (ImageView) findViewById(R.id.tvCountry);
        tvLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(H5ShareActivity.this, PersonalInfoActivity.class);
                H5ShareActivity.this.startActivity(intent);
            }
        });
        if (!TextUtils.isEmpty(nick_name)) {
            gameUserName.setText(nick_name);
        } else {
            gameUserName.setText("");
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(this).load(imgUrl).into(leftMenu);
        } else {
            leftMenu.setImageDrawable(getResources().getDrawable(R.drawable.headbackground));
        }
        // Only "1" picks the menj icon; any other value, or an empty one, shows womenj.
        if (!TextUtils.isEmpty(sex)) {
            if (sex.equals("1")) {
                ivSex.setImageDrawable(getResources().getDrawable(R.drawable.menj));
            } else {
                ivSex.setImageDrawable(getResources().getDrawable(R.drawable.womenj));
            }
        } else {
            ivSex.setImageDrawable(getResources().getDrawable(R.drawable.womenj));
        }
        if (!TextUtils.isEmpty(LoaclCache.getInstance().getAge())) {
            tvAge.setText(LoaclCache.getInstance().getAge());
        }
        // Starts from getCountry() and is replaced by the flag of any entry whose country_id
        // matches, with the last match winning. Only a positive result is used as a drawable id;
        // otherwise the china drawable is shown.
        int flag = LoaclCache.getInstance().getCountry();
        for (TagInfoId info : HotelEntity.AllInfoIdList(this)) {
            if (info.country_id.equals(LoaclCache.getInstance().getCountry_id())) {
                flag = info.flagResId;
            }
        }
        if(flag > 0){
            ivCountry.setImageDrawable(getResources().getDrawable(flag));
        }else{
            ivCountry.setImageDrawable(getResources().getDrawable(R.drawable.china));
        }

    }

    /**
     * 调用js方法
     */
    private void callJs(final String message) {
        // WebView.loadUrl has to run on the UI thread, and callers include the bridge thread, SDK
        // callbacks and EventBus handlers.
        runOnUiThread(new Runnable() {
            public void run()
            {
                // 转义后放入js单引号字符串
                String escaped = message.toString().replace("\\", "\\\\").replace("'", "\\'");
                mWebview.loadUrl("javascript:NativePlatformMessage('"+escaped+"')");
            }
        });
    }

    private void webviewsetting(WebView wv){
        WebSettings webSettings =wv.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setJavaScriptEnabled(true);                                                            //支持js脚本
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);                                                            //支持DOM Storage
        webSettings.setSavePassword(true);                                                                 //是否保存密码
        webSettings.setSaveFormData(true);                                                                 //是否保存表单数据
        webSettings.setGeolocationEnabled(true);
        // Network images stay blocked until onPageFinished turns this off again.
        webSettings.setBlockNetworkImage(true);                                                            //把图片加载放在最后来加载渲染
        webSettings.setAppCacheMaxSize(80*1024*1024);                                                      //最大缓存
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());              //设置缓存路径
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(false);  //去掉缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);                                                //设置缓存模式

        // Captured once at setup, so the load-time logs measure from WebView configuration, not
        // from each navigation.
        final long lasttime=System.currentTimeMillis();
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        wv.setWebViewClient(new WebViewClient()
        {@Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Remembered for shouldOverrideUrlLoading.
            mStartUrl = url;
            if(pageLoadState == 0){
                showLoadingDialog();
            }
            Log.e("HttpUtil","页面开始加载时间" +(System.currentTimeMillis()-lasttime)+"ms");
            Log.e("HttpUtil", "----onPageStarted---------" + url);
        }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view,url);
                Log.e("HttpUtil","----------- onPageFinished---------------"+url);
                // Sets the state to 1 on the first finish, so later navigations neither show nor
                // dismiss the loading dialog.
                if (pageLoadState == 0){
                    dismissLoadingDialog();
                    pageLoadState = 1;
                }
                webSettings.setBlockNetworkImage(false);
                Log.e("HttpUtil","页面结束加载时间" +(System.currentTimeMillis()-lasttime)+"ms");
                Log.e("HttpUtil", "onPageFinished---------" + url);
                // Each finished page load starts AdsActivity.
                startActivity(new Intent(H5ShareActivity.this, AdsActivity.class));
            }
            // Shows the certificate problem in a dialog. Codes not listed keep the generic text,
            // and both buttons cancel the handler, so the page is never continued past an SSL
            // error.
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(H5ShareActivity.this);
                String message = "SSL Certificate error.";
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                }
                message += " The page will not be loaded.";
                builder.setTitle("SSL Certificate Error");
                builder.setMessage(message);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // When the last started page is the game URL, any navigation request reloads the
                // game URL and is reported as handled. Otherwise the base class's String overload
                // is called with the activity's url field.
                if (mStartUrl != null && mStartUrl.equals(H5ShareActivity.this.url)) {
                    view.loadUrl(H5ShareActivity.this.url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        // The page reaches the bridge as window.gameClientMessage.gameClientMessage(json); only
        // methods annotated @JavascriptInterface are exposed.
        wv.addJavascriptInterface(new JavaScriptMethods(this), "gameClientMessage");
    }

    /**
     * JSONObject escapes the strings, so data is always valid JSON. For example, (4, "loaded", "",
     * 1) gives {"msgid":4,"errno":0, "data":{...}}, with callback "loaded", extra "" and type 1 in
     * whatever key order JSONObject emits. A null extra is left out, because put removes the key
     * for null.
     */
    private void callBackjs(int msgId, String callback, String extra, int type) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("callback", callback);
            jo.put("extra", extra);
            jo.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String text = "{\"msgid\":" + msgId + ",\"errno\":0, \"data\":" + jo + "}";
        Log.e("HttpUtil", "-----------gameClientMessage---------------" + text.toString());
        callJs(text);
    }



    /**
     * Builds a new untitled dialog around the given view on each call and replaces the quitDialog
     * reference.
     */
    public void showDialg(View view) {
        quitDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Quit_Dialog)).create(); // 创建对话框
        quitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
        quitDialog.setView(view);
        quitDialog.show();
    }

    /**
     * 处理退出事件
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back steps through WebView history while there is any. At the first page it instead
        // sends NC_ON_CLICK_RETURN_BTN with state 1 and the user data, so the page decides what to
        // do, and returns false. Other keys also return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (mWebview.canGoBack())
            {
                mWebview.goBack();//goBack()表示返回WebView的上一页面
                return true;
            } else {
                String text = "{\"msgid\":" + NC_ON_CLICK_RETURN_BTN + ",\"state\":1,\"errno\":0, \"data\":" + userData + "}";
                Log.e("HttpUtil", "-----------按下返回键提交的信息 ---------------" + text);
                callJs(text);
            }
        }
        return false;
    }

    /**
     * The positive button dismisses the dialog and opens AdsActivity. The negative button records
     * an exit step, finishes and ends the process. Showing the dialog also sends onDestroy to the
     * service and records the exit-click step.
     */
    private void showDialog() {
        View dialog = LayoutInflater.from(this).inflate(R.layout.single_dialog, null);
        TextView positiveButton = (TextView) dialog.findViewById(R.id.positiveButton);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (quitDialog != null) {
                    quitDialog.dismiss();
                }
                H5ShareActivity.this.startActivity(new Intent(H5ShareActivity.this, AdsActivity.class));
            }
        });

        ((TextView) dialog.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StepUtil.step("Clickevent_exit_OK", "");
                quitDialog.dismiss();
                finish();
                System.exit(0);
            }
        });
        showDialg(dialog);
        sendMsg(MessageID.onDestroy, null);
        StepUtil.step("Clickevent_exit", "");
    }

    /**
     * action defaults to 0, type is added only when present and is stored in the field, and gameid
     * is this activity's gameId. Parse errors are caught, so the SDK still gets whatever params
     * were set before the failure.
     */
    private void loadAd(String data, final String extra) {
        HashMap<String,Object> params = new HashMap<>();
        try {
            JSONObject jo = new JSONObject(data);
            Log.d("HttpUtil","jo:"+jo.toString());
            params.put("action", jo.has("action")?jo.getInt("action"):0);
            if(jo.has("type")){
                type = jo.getInt("type");
                params.put("type",type);
            }
            params.put("gameid",gameId);
            Log.d("HttpUtil","params:"+params.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        // Each load's callbacks report the type of their own load, not a later one's.
        final int adType = params.containsKey("type") ? type : 0;
        GlaSdk.loadAds(this,(FrameLayout) findViewById(R.id.show_ad_view_bot),params,new AdsCallBack() {
            @Override
            public void onAdClicked() {
                try {
                    // This parses the data parameter of this load, not the field: type 0 records
                    // the banner click step and anything else records the interstitial step.
                    JSONObject jo = new JSONObject(data);
                    int type = jo.getInt("type");
                    if(type==0){
                        StepUtil.step("Clickevent_AD_banner", "");
                    }else {
                        StepUtil.step("Clickevent_AD_inter", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAdOpened() {
                Log.e("ads", "-----------open---------------");
                // The opened, error, loaded and closed callbacks send an empty extra; only
                // videoRewarded echoes the extra captured for this load.
                callBackjs(NC_Ads_RSP, "opened", "", adType);
                StepUtil.step("Clickevent_AD_show", "");

            }

            @Override
            public void onVideoRewarded() {
                callBackjs(NC_Ads_RSP, "videoRewarded", extra, adType);
                Log.e("ads", "-----------videoRewarded---------------");
            }

            @Override
            public void onAdError(int code, String msg) {
                callBackjs(NC_Ads_RSP, "error", "", adType);
                Log.e("ads", "-----------error---------------");
            }

            @Override
            public void onAdLoaded() {
                callBackjs(NC_Ads_RSP, "loaded", "", adType);
            }

            @Override
            public void onAdClosed() {
                callBackjs(NC_Ads_RSP, "closed", "", adType);
                Log.e("ads", "-----------closed---------------");
                StepUtil.step("Clickevent_AD_close", "");
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
    }

    /**
     * Exceptions thrown by GlaSdk.showAds are caught and printed, so a bad type from the page does
     * not propagate.
     */
    private void showAd(int type){
        Log.d("httputil","type:"+type);
        try {
            GlaSdk.showAds(type);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 处理隐藏顶部导航栏
     * @param state 0隐藏，1显示
     */
    private void setTitleVisiable(final int state) {

        // Posted because the bridge calls this from its own thread, and view visibility must
        // change on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                if (state == 0) {
                    llTitleBar.setVisibility(View.GONE);
                } else if (state == 1) {
                    llTitleBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void Jump() {
        startActivity(new Intent(this, PersonalInfoActivity.class));
    }

    private void recoveryFocus(){
        // State 0 means focus regained; loseFocus sends the same msgid with state 1.
        String paste2js = "{\"msgid\":"+NC_OnApplicationFocus+",\"state\":0}";
        if(!TextUtils.isEmpty(paste2js)){
            callJs(paste2js);
        }
    }

    private void loseFocus(){
        String paste2js = "{\"msgid\":"+NC_OnApplicationFocus+",\"state\":1}";
        if(!TextUtils.isEmpty(paste2js)){
            callJs(paste2js);
        }
    }

    private void changeLaguage(){
        // langue is inserted between quotes without escaping; for example, "en" gives
        // {"msgid":10,"langue":"en"}.
        String paste2js = "{\"msgid\":"+NC_Switch_Langue+",\"langue\":\""+langue+"\"}";
        if(!TextUtils.isEmpty(paste2js)){
            callJs(paste2js);
        }
    }

    /**
     * Returns 0 when Const.androidVersion is above 1, otherwise 1; the value is sent as
     * platformVersion in user-data replies.
     */
    private int platfromVersion(){
        int ret;
        if(Const.androidVersion > 1){
            ret = 0;
        }else{
            ret = 1;
        }
        return ret;
    }

    private void refresh(){
        // Unlike the CN_UserData_REQ reply, this reads the user JSON fresh from LoaclCache instead
        // of the userData copied in onCreate.
        String paste2js = "{\"msgid\":"+NC_UserData_RSP+",\"errno\":"+0+",\"platformVersion\":"+platfromVersion()+", \"data\":" + LoaclCache.getInstance().getUserJsonInfo() + "}";
        Log.e("HttpUtil","----------跟换刷新来的数据---------------"+paste2js);
        if(!TextUtils.isEmpty(paste2js)){
            callJs(paste2js);
        }
    }


    @Override
    protected void onDestroy() {
        // Tells the service this client is going away while the binding is still live, then
        // unregisters from EventBus and unbinds.
        super.onDestroy();
        Log.d("httputil","onDestroy");
        sendMsg(MessageID.onDestroy, null);
        EventBus.getDefault().unregister(this);
        unbindService(mMessengerConnection);
    }

    private void SendSaveMsg() {
        // arg2 H5ActivityID identifies this client to the service, and replyTo is how the service
        // reaches mClientMessenger later.
        Message msg = Message.obtain();
        msg.arg1 = MessageID.SaveMessager;
        msg.arg2 = MessageID.H5ActivityID;
        msg.replyTo = mClientMessenger;
        try {
            mServerMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void hide(){
        // Delegates to the base class's init.
        super.init();
    }

    private void bindMessengerService() {
        Intent intent = new Intent(this, TransationService.class);
        // BIND_AUTO_CREATE starts TransationService if needed; mMessengerConnection then sets or
        // clears mServerMessenger.
        bindService(intent, mMessengerConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * arg1 carries the action and arg2 TransationServerID. Messages sent before the connection
     * exists are dropped, so a type-0 ad request made that early gets no load and no Ad_CallBack.
     */
    private void sendMsg(int type, Bundle bundle) {
        Message msg = Message.obtain();
        msg.arg1 = type;
        msg.arg2 = MessageID.TransationServerID;
        msg.replyTo = mClientMessenger;
        if (bundle != null) {
            msg.setData(bundle);
        }
        try {
            if (mServerMessenger != null) {
                mServerMessenger.send(msg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
