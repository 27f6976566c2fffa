/*
 * Shows a download progress dialog. The constructor stores a context, a size text and a callback.
 * onCreate inflates a layout looked up by name and binds its views, and update then pushes
 * progress and speed into those views. Pressing back reports cancellation through the callback
 * before dismissing.
 */
package com.quasavan.appservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quasavan.lib.callback.DialogCallBack;
import com.quasavan.lib.utils.ResourcesUtil;

public class DownloadTipsDialog extends Dialog {

    private static final String TAG = "DownloadTipsDialog";

    private Context context;

    private ProgressBar mDownloadProgressBar;
    private TextView tvProgess,tvSpeed,tvTotle;
    private DialogCallBack dialogCallBack;
    /**
     * Text shown as the total size; it is written once, when the views are bound.
     */
    private String size;


    public DownloadTipsDialog(@NonNull Context context, String size,DialogCallBack dialogCallBack) {
        super(context);
        this.context = context;
        this.dialogCallBack = dialogCallBack;
        this.size = size;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout and the view ids are resolved by name at run time through ResourcesUtil, not
        // through generated R constants.
        View view = inflater.inflate(ResourcesUtil.getLayout(context,"dialog_download_tips"),null);
        setContentView(view);
        initView(view);

    }

    private void initView(View view) {
        tvTotle = (TextView)view.findViewById(ResourcesUtil.getResources(context,"tv_totle"));
        tvTotle.setText(size);
        tvProgess = (TextView)view.findViewById(ResourcesUtil.getResources(context,"tv_progess"));
        tvSpeed = (TextView)view.findViewById(ResourcesUtil.getResources(context,"tv_speed"));
        mDownloadProgressBar = (ProgressBar) view.findViewById(ResourcesUtil.getResources(context,"pb_download"));

    }



    /**
     * Before onCreate has run, each view is still null, so the matching update is skipped. A
     * progess of 42 shows as "42%".
     */
    public void update( int progess,String speed){
        if(mDownloadProgressBar != null){
            mDownloadProgressBar.setProgress(progess);
        }
        if(tvSpeed !=null){
            tvSpeed.setText(speed);
        }
        if(tvProgess !=null){
            tvProgess.setText(progess+"%");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://监听返回键
                // The callback runs before dismiss, and returning true stops the default back
                // handling from running as well.
                dialogCallBack.onCancel();
                dismiss();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }

    }
}
