/*
 * Full-screen activity that shows ads and talks to TransationService over Messengers. onCreate
 * lays out the view, binds the service and, once connected, registers mClientMessenger under
 * AdsActivityID. From then on every dispatched input event is also forwarded to the service, while
 * messages arriving on mClientMessenger load an ad, show one or finish the activity. Ad callbacks
 * from GlaSdk.loadAds are reported back as Ad_CallBack messages whose bundle holds a "cb" string
 * and the ad type. The back key is swallowed, so the screen stays until told to close.
 */
package com.q1.minigames.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.q1.minigames.Constant.MessageID;
import com.q1.minigames.H5Activity.H5ShareActivity;
import com.q1.minigames.R;
import com.q1.minigames.libcommon.common.LoaclCache;
import com.q1.minigames.server.TransationService;
import com.q1.minigames.utils.StepUtil;
import com.quasavan.lib.callback.AdsCallBack;
import com.quasavan.lib.constant.AdConst;
import com.quasavan.lib.internal.SzglaCache;
import com.quasavan.pubq1.GlaSdk;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class AdsActivity extends Activity
{
    private static final String TAG = "AdsActivity";
    private AdView adView = null;
    /**
     * Container handed to GlaSdk.loadAds; it is set in initView, which runs before the service is
     * bound, so it is ready before any Ad_Load can arrive.
     */
    private FrameLayout adsLayout = null;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every send checks it,
     * so messages sent while unconnected are dropped, not queued.
     */
    private Messenger mServerMessenger;
    /**
     * Ad type from the most recent load data, and 0 before any type was seen. Each load's
     * callbacks report the type of their own load (0 when its data had none).
     */
    int type;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        // Window features must be requested before content is added, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ads);
        Log.d(TAG,"AdsActivity");
        initView();
        // Binding comes after initView so that adsLayout already exists when the first Ad_Load
        // message is handled.
        bindMessengerService();
        initSDK();
    }

    /**
     * 隐藏虚拟按键，并且全屏
     */
    private void hide() {
        // Immersive flags are applied only on KitKat or later and only when the device shows a
        // soft navigation bar; otherwise the method returns with no change.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || !checkDeviceHasNavigationBar()) {
            Log.d(TAG,"return");
            return;
        }
        Log.d(TAG,"hide");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //for new api versions.
        View decorView = getWindow().getDecorView();
        // LAYOUT flags let the content draw behind the bars, HIDE_NAVIGATION hides the bar, and
        // IMMERSIVE_STICKY makes a swipe reveal it only briefly before it hides again.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);

    }

    /**
     * Starts from the framework resource config_showNavigationBar, then lets the qemu.hw.mainkeys
     * system property override it: "1" forces false and "0" forces true. Any other value, or any
     * failure while reading the property, leaves the resource result as it was.
     */
    public boolean checkDeviceHasNavigationBar() {
        boolean hasNavigationBar = false;
        Resources rs = getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 when the resource is missing, in which case the default false is
        // kept.
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }


    private void initSDK(){
        SzglaCache szglaCache = SzglaCache.get(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hide and full-screen are reapplied on every resume, since the flags set in onCreate may
        // have been cleared while the activity was in the background.
        hide();
        // This repeats the FLAG_FULLSCREEN set in onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On the first resume the service binding has not connected yet, so sendMsg skips this
        // Hide message; later resumes deliver it.
        sendMsg(MessageID.Hide,null);
        Log.d(TAG,"onResume");
    }




    private void startH5act() {
        Intent intent = new Intent(AdsActivity.this, H5ShareActivity.class);
        LoaclCache loaclCache = LoaclCache.getInstance();
        intent.putExtra("url",loaclCache.getGameUrl());
        intent.putExtra("gameId",loaclCache.getGameId());
        intent.putExtra("imgUrl",loaclCache.getHeadImgUrl());
        intent.putExtra("loginType",loaclCache.getLoginType());
        intent.putExtra("nick_name",loaclCache.getNickName());
        intent.putExtra("birthday",loaclCache.getBirthday());
        intent.putExtra("userData",loaclCache.getUserJsonInfo());
        intent.putExtra("sex",loaclCache.getSex());
        startActivity(intent);
    }



    private void initView(){
        adsLayout = (FrameLayout) findViewById(R.id.banner_layout);


         findViewById(R.id.requestAD).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // Same call an Ad_Show message makes, with the type fixed at INSERT_ADS.
                 GlaSdk.showAds(AdConst.INSERT_ADS);
             }
         });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mMessengerConnection);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Each dispatch override runs super first and returns its result unchanged, then forwards
        // the same event object in obj with the input kind in arg1; arg2 is left at 0, unlike
        // messages built by sendMsg.
        boolean handled = super.dispatchPopulateAccessibilityEvent(event);
        Message message=Message.obtain();
        message.arg1= MessageID.Input_PopulateAccessibility;
        message.obj=event;
        message.replyTo=mClientMessenger;
        try {
            if (mServerMessenger!=null) {
                mServerMessenger.send(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return handled;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        boolean handled = super.dispatchTrackballEvent(event);
        Message message=Message.obtain();
        message.arg1= MessageID.Input_TrackballEvent;
        message.obj=event;
        message.replyTo=mClientMessenger;
        try {
            if (mServerMessenger!=null) {
                mServerMessenger.send(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return handled;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        boolean handled = super.dispatchGenericMotionEvent(ev);
        Message message=Message.obtain();
        message.arg1= MessageID.Input_GenericMotion;
        message.obj=ev;
        message.replyTo=mClientMessenger;
        try {
            if (mServerMessenger!=null) {
                mServerMessenger.send(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        Message message=Message.obtain();
        message.arg1= MessageID.Input_Touch;
        message.obj=ev;
        message.replyTo=mClientMessenger;
        try {
            if (mServerMessenger!=null) {
                mServerMessenger.send(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return handled;
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        boolean handled = super.dispatchKeyShortcutEvent(event);
        Message message=Message.obtain();
        message.arg1= MessageID.Input_KeyShortcut;
        message.obj=event;
        message.replyTo=mClientMessenger;
        try {
            if (mServerMessenger!=null) {
                mServerMessenger.send(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return handled;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = super.dispatchKeyEvent(event);
        Message message=Message.obtain();
        message.arg1= MessageID.Input_Key;
        message.obj=event;
        message.replyTo=mClientMessenger;
        try {
            if (mServerMessenger!=null) {
                mServerMessenger.send(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return handled;
    }

    /**
     * 按back键不可以退回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super for the back key keeps the default back handling
        // from running.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;//直接返回
        }
        return super.onKeyDown(keyCode, event);
    }


    //中转信使,配置了ID
    Messenger mClientMessenger=new Messenger(new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG,"arg1:"+msg.arg1);
            if (msg.arg1== MessageID.Ad_Load){
                String data=msg.getData().getString("data");
                String gameId=msg.getData().getString("gameId");
                Log.d(TAG,"getData:"+data);
                Log.d(TAG,"gameId:"+gameId);
                loadAd(data,gameId);
            }else if (msg.arg1== MessageID.Ad_Show){
                int type=msg.getData().getInt("type");
                Log.d(TAG,"type:"+type);
                GlaSdk.showAds(type);

            }else if (msg.arg1== MessageID.onDestroy){
                finish();
            }

        }
    });

    private ServiceConnection mMessengerConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is wrapped into a Messenger and registration is sent at once, so this
            // activity receives commands only after the connection is made.
            mServerMessenger=new Messenger(service);
            //注册服务
            SendSaveMsg();
        }

        public void  onServiceDisconnected(ComponentName className) {
            mServerMessenger = null;
        }
    };
    /**
     * 保存服务信使及其ID
     */
    private void SendSaveMsg() {
        Message message=Message.obtain();
        message.arg1= MessageID.SaveMessager;
        message.arg2= MessageID.AdsActivityID;
        message.replyTo=mClientMessenger;
        try {
            if (mServerMessenger!=null) {
                mServerMessenger.send(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the params map from the JSON in data: "action" defaults to 0 when absent, and "type"
     * is copied and also stored in the type field only when present. For example, data
     * {"action":1,"type":2} with gameId "g" gives {action=1, type=2, gameid=g} and sets type to 2.
     * A null or malformed data string is caught and logged, and loadAds still runs with whatever
     * was filled in.
     */
    private void loadAd(String data,String gameId){
        HashMap<String, Object> params = new HashMap<>();
        try {
            JSONObject jo = new JSONObject(data);
            Log.d("HttpUtil","jo:"+jo.toString());
            params.put("action", jo.has("action") ? jo.getInt("action") : 0);
            if(jo.has("type") ) {
                type=jo.getInt("type");
                params.put("type", type);
            }
            // The map key is lowercase "gameid", while the incoming bundle key is "gameId".
            params.put("gameid",gameId);
            Log.d("HttpUtil","params:"+params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final int adType = params.containsKey("type") ? type : 0;
        GlaSdk.loadAds(this, adsLayout, params, new AdsCallBack() {
            @Override
            public void onAdLoaded() {
                //"loaded" - this was called when an ad is received.
                Bundle bundle=new Bundle();
                // Every callback that reports back sends Ad_CallBack with "cb" set to loaded,
                // opened, closed, error or videoRewarded, together with this load's type.
                bundle.putString("cb","loaded");
                bundle.putInt("type",adType);
                sendMsg(MessageID.Ad_CallBack,bundle);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }

            @Override
            public void onAdClicked() {
                //广告被点击，按广告类型上报点击事件
               try {
                   JSONObject jsonObject = new JSONObject(data);
                   if(jsonObject.getInt("type") == 0){
                       StepUtil.step("Clickevent_AD_banner","");
                   }else{
                       StepUtil.step("Clickevent_AD_inter","");
                   }
               } catch (Exception e) {
                   e.printStackTrace();
               }


           }

            @Override
            public void onAdOpened() {
                Log.e("ads","-----------open---------------");
                Bundle bundle=new Bundle();
                bundle.putString("cb","opened");
                bundle.putInt("type",adType);
                sendMsg(MessageID.Ad_CallBack,bundle);

               // Besides the callback message, opening and closing each record their own step
               // event.
               StepUtil.step("Clickevent_AD_show","");
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                Bundle bundle=new Bundle();
                bundle.putString("cb","closed");
                bundle.putInt("type",adType);
                sendMsg(MessageID.Ad_CallBack,bundle);

                Log.e("ads","-----------closed---------------");
                //"close" - this was called when the ad closed.

               StepUtil.step("Clickevent_AD_close","");
            }

            // Only the fact of an error is forwarded; errorCode and errorMessage are not put into
            // the bundle.
            @Override
            public void onAdError(int errorCode,String errorMessage) {
                //"error" - this was called when the request errors.
                Bundle bundle=new Bundle();
                bundle.putString("cb","error");
                bundle.putInt("type",adType);
                sendMsg(MessageID.Ad_CallBack,bundle);
                Log.e("ads","-----------error---------------");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onVideoRewarded() {
                //this was called when the video was reward to play.
                Bundle bundle=new Bundle();
                bundle.putString("cb","videoRewarded");
                bundle.putInt("type",adType);
                sendMsg(MessageID.Ad_CallBack,bundle);
                Log.e("ads","-----------videoRewarded---------------");

            }
        });
    }

/**
 * 绑定中转平台服务
 */
    private void bindMessengerService() {
        // BIND_AUTO_CREATE starts the service if it isn't running; the connection arrives later
        // through mMessengerConnection.
        bindService(new Intent(this, TransationService.class), mMessengerConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * 向中转服务器发消息
     */
    private void sendMsg(int arg1,Bundle bundle) {
        // Sends arg1 as the message kind with TransationServerID in arg2 and this activity's
        // messenger as replyTo. A null bundle leaves the message without data, and nothing is sent
        // while mServerMessenger is null.
        Message message=Message.obtain();
        message.arg1=arg1;
        message.arg2= MessageID.TransationServerID;
        message.replyTo=mClientMessenger;
        if (bundle!=null){
            message.setData(bundle);
        }
        try {
            if (mServerMessenger!=null) {
                mServerMessenger.send(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
