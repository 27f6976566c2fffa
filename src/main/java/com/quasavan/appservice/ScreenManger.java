/*
 * Coordinates screen recording from an activity. onStartRecord requests storage and microphone
 * permissions, binds RecordService and asks the user for screen capture consent. The bind callback
 * passes the activity's display size to the service. onActivityResult turns the granted result
 * into a MediaProjection and starts recording. All state is static, so one recording flow is
 * tracked at a time, using the activity and callback from the latest onStartRecord.
 */
package com.quasavan.appservice;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.quasavan.lib.callback.RecordCallBack;
import com.quasavan.lib.constant.Const;
import com.quasavan.lib.utils.LogUtil;

public class ScreenManger {
    /**
     * Request codes passed to the system; onActivityResult acts only on RECORD_REQUEST_CODE.
     */
    private static final int STORAGE_REQUEST_CODE = 810;
    private static final int AUDIO_REQUEST_CODE = 820;
    private static final int RECORD_REQUEST_CODE = 800;

    private static RecordService recordService;
    private static MediaProjectionManager projectionManager;
    private static MediaProjection mediaProjection;
    private static final String TAG = "ScreenManger";
    private static Activity mActivity;
    private static RecordCallBack mRecordCallBack;

    /**
     * Starting the service here keeps it running apart from the bindings that activities make
     * later.
     */
    public static void onAppCreate(Application application) {
        // start capture service
        Intent intent = new Intent(application, RecordService.class);
        application.startService(intent);
    }
    public static void onStartRecord(Activity activity, RecordCallBack callBack){
        mActivity = activity;
        mRecordCallBack = callBack;
        // Permission requests are asynchronous, so the code goes on to bind and ask for capture
        // consent without waiting for the user's answer.
        if(ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
        }
        if(ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.RECORD_AUDIO}, AUDIO_REQUEST_CODE);
        }
        Intent intent = new Intent(activity, RecordService.class);
        // Binding is asynchronous too; recordService is set later, in onServiceConnected.
        activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);

        if(Build.VERSION.SDK_INT >= 21){
            projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), RECORD_REQUEST_CODE);
        }else {
            LogUtil.e(TAG,"SDK Version is small than 19");
            mRecordCallBack.onFailed(Const.SDKVERSION_MISMATCH, RecordService.SDKVERSION_MISMATCH);
        }


    }
    public static void onStopRecord(Activity activity){
        recordService.stopRecord();
    }

    public static void onDestory(Activity activity){
        activity.unbindService(connection);
        if (mActivity == activity) mActivity = null;
    }
    /**
     * Host activities must forward their results here. Results with other request codes, or from a
     * declined prompt, are ignored.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != RECORD_REQUEST_CODE)
            return;
        if (resultCode != Activity.RESULT_OK){
            return;
        }
        if(Build.VERSION.SDK_INT >= 21){
            //noinspection ConstantConditions
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
        }else {
            LogUtil.e(TAG,"SDK Version is small than 19");
            mRecordCallBack.onFailed(Const.SDKVERSION_MISMATCH,RecordService.SDKVERSION_MISMATCH);
        }

        recordService.setMediaProject(mediaProjection);
        recordService.startRecord(mRecordCallBack);

    }


    private static ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DisplayMetrics metrics = new DisplayMetrics();
            // mActivity is read here, so it must still be set when the binding completes.
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            recordService = ((RecordService.RecordBinder)service).getRecordService();
            recordService.setConfig(metrics.widthPixels, metrics.heightPixels, metrics.densityDpi);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
}
