/*
 * Shows an app update prompt and drives an APK download through DownloadUtils. The getEventMessage
 * handler, an EventBus subscriber, turns download events into progress and toasts. initData reads
 * updateBean, and the click and completion code read downloadInfo, so setInfo must have run first.
 * The start/stop toggle starts or pauses the download and swaps the progress bar with the
 * description area. A failure resets that swap. On completion the handler opens the system
 * installer for the file under downLoadPath. Back presses and outside touches are ignored.
 */
package com.q1.minigames.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidkun.breakpoints.event.DownloadData;
import com.androidkun.breakpoints.event.EventMessage;
import com.androidkun.breakpoints.utils.DownloadUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.q1.minigames.R;
import com.q1.minigames.bean.DownloadInfo;
import com.q1.minigames.bean.UpdateBean;
import com.q1.minigames.utils.ToastUtils;
import com.q1.minigames.widget.UpdateProgressBar;

import java.io.File;

public class UpdataDialog extends BaseDialog {
    private static final String TAG = "UpdateDialog";
    /**
     * 文件下载的路径目录
     */
    public static final String downLoadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloads/";
    /**
     * json文件下载的路径目录
     */
    public static final String JsondownLoadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Jsondownloads/";
    /**
     * 版本名称
     */
    private TextView tvVersionName;
    /**
     * 版本大小
     */
    private TextView tvVersionSize;
    /**
     * 开始或者暂停
     */
    private CheckedTextView ctvStartOrStop;
    /**
     * 下载进度容器
     */
    private LinearLayout lltSeekBarContainer;
    /**
     * 下载进度条
     */
    private UpdateProgressBar progressBar;
    /**
     * 版本描述列表
     */
    private TextView tvUpdateInfoList;
    private RelativeLayout rltUpdateInfoList;
    /**
     * 稍后更新
     */
    private Button btnCancel;
    /**
     * Supplies the URL, save path, file name and thread count for downloading, and the file name
     * for installing.
     */
    private DownloadInfo downloadInfo;
    private UpdateBean updateBean;

    public UpdataDialog(@NonNull Context context) {
        super(context);
    }

    public UpdataDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void initView(View mView, Context context) {
        tvVersionName = mView.findViewById(R.id.tvVersionName);
        tvVersionSize = mView.findViewById(R.id.tvVersionSize);

        ctvStartOrStop = mView.findViewById(R.id.ctvStartOrStop);
        ctvStartOrStop.setOnClickListener(new OnClickCallback());

        lltSeekBarContainer = mView.findViewById(R.id.lltSeekBarContainer);
        progressBar = mView.findViewById(R.id.progressBar);
        rltUpdateInfoList = mView.findViewById(R.id.rltUpdateInfoList);
        tvUpdateInfoList = mView.findViewById(R.id.tvUpdateInfoList);

        btnCancel = mView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new OnClickCallback());

        tvUpdateInfoList.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Progress is on a 0 to 100 scale; the bar starts at 10, and progress events of 10 or less
        // are ignored, so the bar never shows less than 10.
        progressBar.setMax(100);

        // 添加带运动的view到进度条
        Drawable indicator = ContextCompat.getDrawable(context, R.drawable.update_indication_msg);
        // Widens the indicator 5 pixels past its intrinsic width; a 40x20 drawable gets bounds
        // from 0,0 to 45,20.
        indicator.setBounds(new Rect(0, 0, indicator.getIntrinsicWidth() + 5, indicator.getIntrinsicHeight()));
        progressBar.setmDrawableIndicator(indicator);

        progressBar.setProgress(10);
        progressBar.setOffset(10);

    }

    @Override
    public void initData() {

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        tvVersionName.setText(updateBean.name);
        tvVersionSize.setText("版本大小：" + updateBean.fileSize);
        tvUpdateInfoList.setText(updateBean.versionDescribe);

        // Only forceUpdate 2 shows btnCancel; every other value, including the default 0, hides
        // it.
        if (updateBean.forceUpdate == 2) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }

    }

    public void setInfo(DownloadInfo downloadInfo, UpdateBean updateBean) {
        this.downloadInfo = downloadInfo;
        this.updateBean = updateBean;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void getEventMessage(EventMessage msg) {

        switch (msg.getType()) {
            case 4:
                if (getOwnerActivity() == null || getOwnerActivity().isFinishing() || getOwnerActivity().isDestroyed()) {
                    break;
                }
                ToastUtils.showTip(getContext(), "开始下载");
                break;
            case 5:
                DownloadData downloadData = (DownloadData) msg.getObject();
                if (getOwnerActivity() == null || getOwnerActivity().isFinishing() || getOwnerActivity().isDestroyed()) {
                    break;
                }
                // For example, a progress of 7 is dropped and 35 is shown.
                if (downloadData.getProgress() > 10) {
                    progressBar.setProgress(downloadData.getProgress());
                }
                break;
            case 8:
                if (getOwnerActivity() == null || getOwnerActivity().isFinishing() || getOwnerActivity().isDestroyed()) {
                    break;
                }
                ToastUtils.showTip(getContext(), "下载暂停");
                break;
            case 7:
                if (getOwnerActivity() == null || getOwnerActivity().isFinishing() || getOwnerActivity().isDestroyed()) {
                    break;
                }
                ToastUtils.showTip(getContext(), "下载失败");
                // Returns the view to the paused layout and unchecks the toggle, so the next tap
                // starts the download again.
                lltSeekBarContainer.setVisibility(View.GONE);
                rltUpdateInfoList.setVisibility(View.VISIBLE);
                ctvStartOrStop.setChecked(false);
                break;
            case 6:
                if (getOwnerActivity() == null || getOwnerActivity().isFinishing() || getOwnerActivity().isDestroyed()) {
                    break;
                }
                //弹出安装UI，安装apk文件
                ToastUtils.showTip(getContext(), "下载完成");
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                File apkFile = new File(downLoadPath + downloadInfo.getFileName());
                //Android 7.0以上要使用FileProvider
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    Uri apkUri = FileProvider.getUriForFile(getOwnerActivity(),
                            "com.yunfu.store.fileprovider", apkFile);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                }
                // The installer is started only if some activity handles the intent, so a missing
                // handler is skipped instead of raising ActivityNotFoundException.
                if (getOwnerActivity().getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    getOwnerActivity().startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Left empty so that the back key does nothing.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 设置content
     *
     * @return 布局资源id
     */
    @Override
    public int setContent() {
        return R.layout.updata_dialog;
    }

    /**
     * 开始暂停事件回调
     */
    private class OnClickCallback implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ctvStartOrStop:
                    // The checked state tracks whether a download was started: tapping a checked
                    // toggle pauses, and tapping an unchecked one starts.
                    if (ctvStartOrStop.isChecked()) {
                        ctvStartOrStop.setChecked(false);
                        downloadInfo.setDownState("暂停");
                        //暂停
                        DownloadUtils.pauseDownLoad(getContext(), downloadInfo.getUrl());
                        lltSeekBarContainer.setVisibility(View.GONE);
                        rltUpdateInfoList.setVisibility(View.VISIBLE);
                    } else {
                        ctvStartOrStop.setChecked(true);
                        downloadInfo.setDownState("开始");
                        //开始
                        DownloadUtils.downLoad(getContext(), downloadInfo.getUrl(), downloadInfo.getSavePath(), downloadInfo.getFileName(), downloadInfo.getThreadCount());
                        lltSeekBarContainer.setVisibility(View.VISIBLE);
                        rltUpdateInfoList.setVisibility(View.GONE);
                    }
                    break;
                case R.id.btnCancel:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }
}
