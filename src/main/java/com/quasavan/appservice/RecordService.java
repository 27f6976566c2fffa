/*
 * Records the screen to an MP4 file through a bound service. A client gets the instance through
 * RecordBinder, hands it a MediaProjection and a display size, and calls startRecord. That
 * prepares the MediaRecorder, mirrors the screen into the recorder's surface through a virtual
 * display and starts recording. stopRecord tears this down and reports through the callback stored
 * by startRecord. The recorder is created once in onCreate and reset after each use, and onDestroy
 * releases it along with the display, the projection and the background thread.
 */
package com.quasavan.appservice;

import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.IBinder;

import com.quasavan.lib.callback.RecordCallBack;
import com.quasavan.lib.constant.Const;
import com.quasavan.lib.utils.LogUtil;

import java.io.File;
import java.io.IOException;

public class RecordService extends Service {

    private final static String TAG = "RecordService";

    /**
     * Default capture size and density, used until setConfig supplies real display metrics.
     */
    private int width = 1080;
    private int height = 1920;
    private int dpi = 480;

    /**
     * The directory and the file name are both fixed, so each recording replaces the previous one.
     */
    private static final String ROOTDIR = Environment.getExternalStorageDirectory()+"/quasavan/record/";
    private static final String FILENAME = "q1share.mp4";

    public static final String SDKVERSION_MISMATCH = "SDK Version is low than 19";
    private MediaRecorder mediaRecorder;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    /**
     * Holds the callback from the latest startRecord; stopRecord and the error paths report to it.
     */
    private static RecordCallBack mRecordCallBack;


    private boolean running;
    private HandlerThread serviceThread;

    @Override
    public IBinder onBind(Intent intent) {

        return new RecordBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        serviceThread = new HandlerThread("service_thread",
                android.os.Process.THREAD_PRIORITY_BACKGROUND);
        serviceThread.start();
        running = false;

        mediaRecorder = new MediaRecorder();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (virtualDisplay != null) virtualDisplay.release();
        if (mediaProjection != null && Build.VERSION.SDK_INT >= 21) mediaProjection.stop();
        mediaRecorder.release();
        serviceThread.quit();
    }



    public void setMediaProject(MediaProjection project) {
        mediaProjection = project;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Call this before startRecord, since initRecorder and createVirtualDisplay read these values.
     */
    public void setConfig(int width,int height, int dpi){
        this.width = width;
        this.height = height;
        this.dpi = dpi;
    }

    /**
     * Fails when no projection is set or a recording is already running; both cases report the
     * same "running" message. A recorder that cannot be prepared reports its own failure.
     */
    public boolean startRecord(RecordCallBack callBack) {
        mRecordCallBack = callBack;
        if (mediaProjection == null || running) {
            mRecordCallBack.onFailed(0,"running");

            return false;
        }

        if (!initRecorder()) {
            return false;
        }
        // The display is created after prepare so that mediaRecorder.getSurface() returns a usable
        // input surface for the mirrored frames.
        createVirtualDisplay();
        mediaRecorder.start();
        running = true;


        return true;
    }

    public boolean stopRecord() {
        if (!running) {
            return false;
        }
        running = false;
        mediaRecorder.stop();
        // The recorder is reset rather than released, so initRecorder can configure the same
        // instance again for the next recording.
        mediaRecorder.reset();
        virtualDisplay.release();

        if(Build.VERSION.SDK_INT >= 21){
            // The projection is stopped here, so a new recording needs a fresh projection passed
            // to setMediaProject.
            mediaProjection.stop();
            mRecordCallBack.onSuccess(ROOTDIR+FILENAME);
        }else {
            LogUtil.e(TAG,"SDK Version is small than 19");
            mRecordCallBack.onFailed(Const.SDKVERSION_MISMATCH,SDKVERSION_MISMATCH);
        }

        return true;
    }

    private void createVirtualDisplay() {
        if(Build.VERSION.SDK_INT >= 21){
            virtualDisplay = mediaProjection.createVirtualDisplay("QuasavanScreen", width, height, dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
        }else {
            LogUtil.e(TAG,"SDK Version is small than 19");
            mRecordCallBack.onFailed(Const.SDKVERSION_MISMATCH,SDKVERSION_MISMATCH);
        }
    }

    /**
     * MediaRecorder requires sources, then output format, then file, size and encoders, then
     * prepare; reordering these calls throws. The bit rate is 5*1024*1024 = 5,242,880 bits per
     * second. Returns false when there is no directory for the file, or when prepare fails (the
     * recorder is then reset for the next try).
     */
    private boolean initRecorder() {
        String dir = getsaveDirectory();
        if (dir == null) {
            mRecordCallBack.onFailed(0,"no storage");
            return false;
        }
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(dir+FILENAME);
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setVideoEncodingBitRate(5*1024*1024);
        mediaRecorder.setVideoFrameRate(30);

        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            mRecordCallBack.onFailed(0,"Exception");
            e.printStackTrace();
            mediaRecorder.reset();
            return false;
        }
        return true;
    }

    /**
     * Returns the root directory only when external storage is mounted. An existing directory is
     * deleted recursively and recreated, so earlier contents are removed before the new recording
     * is written. A null result means storage is unavailable or the directory could not be made.
     */
    public String getsaveDirectory() {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File file = new File(ROOTDIR);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    return null;
                }
            }else {
                deleteFile(file);
                if (!file.mkdirs()) {
                    return null;
                }
            }
            return ROOTDIR;

        } else {
            return null;
        }
    }

    /**
     * Recurses depth-first, so each directory is already emptied when its own delete runs.
     */
    private void deleteFile(File file) {
        // 判断是文件还是文件夹
        if (file.isDirectory()) {
            // 获取文件夹中的子文件和子文件夹
            File[] files = file.listFiles();
            // 循环删除所有的子文件和子文件夹
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
            // 删除文件夹
            file.delete();
        } else {
            // 删除文件
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    public class RecordBinder extends Binder {

        /**
         * Lets a bound client in the same process call the service's methods directly.
         */
        public RecordService getRecordService() {
            return RecordService.this;
        }
    }
}
