/*
 * A confirmation dialog that shows the current and latest version and reports the user's choice to
 * a DialogCallBack. The update button calls onOk, while the cancel button and the back key call
 * onCancel. Each of these then dismisses the dialog. The layout and view ids are looked up through
 * ResourcesUtil when the dialog is created.
 */
package com.quasavan.appservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quasavan.lib.callback.DialogCallBack;
import com.quasavan.lib.utils.ResourcesUtil;

public class UpdateTipsDialog extends Dialog {

    private static final String TAG = "UpdateTipsDialog";
    private Context context;
    private DialogCallBack dialogCallBack;

    private TextView tvContent;
    private TextView btnUpdateCancel;
    private TextView btnUpdateOk;
    private TextView tvCurrentVersion;
    private TextView tvLatestVersion;
    private String currentVersion;
    private String latestVersion;

    /**
     * The callback is called by every button and by the back key with no null check, so it must be
     * non-null.
     */
    public UpdateTipsDialog(@NonNull Context context, String currentVersion, String latestVersion, DialogCallBack
            dialogCallBack) {
        super(context);
        this.context = context;
        this.dialogCallBack = dialogCallBack;
        this.currentVersion = currentVersion;
        this.latestVersion = latestVersion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourcesUtil.getLayout(context, "dialog_update_tips");
        // Inflated without a parent and set as the whole dialog content. initView must follow so
        // the fields are bound.
        View view = LayoutInflater.from(context).inflate(ResourcesUtil.getLayout(context, "dialog_update_tips"), null);
        setContentView(view);
        initView(view);
    }

    private void initView(View view) {
        tvContent = (TextView) view.findViewById(ResourcesUtil.getResources(context, "tv_update_content"));
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());//可以滚动

        btnUpdateCancel = (TextView) view.findViewById(ResourcesUtil.getResources(context, "btn_update_cancel"));
        btnUpdateCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it sees the dialog still showing.
                dialogCallBack.onCancel();
                UpdateTipsDialog.this.dismiss();
            }
        });

        btnUpdateOk = (TextView) view.findViewById(ResourcesUtil.getResources(context, "btn_update_ok"));
        btnUpdateOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCallBack.onOk();
                UpdateTipsDialog.this.dismiss();
            }
        });

        tvCurrentVersion = (TextView) view.findViewById(ResourcesUtil.getResources(context, "tv_current_version"));
        tvLatestVersion = (TextView) view.findViewById(ResourcesUtil.getResources(context, "tv_latest_version"));

        // The texts come straight from the constructor; for example, "0" when no download was
        // stored.
        tvCurrentVersion.setText(currentVersion);
        tvLatestVersion.setText(latestVersion);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        switch (keyCode) {
            // Back is consumed and treated as cancel, so the caller gets onCancel instead of a
            // silent close.
            case KeyEvent.KEYCODE_BACK:
                dialogCallBack.onCancel();
                this.dismiss();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
