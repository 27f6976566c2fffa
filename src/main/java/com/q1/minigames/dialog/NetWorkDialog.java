/*
 * Shows a notice with a tips text and one button that can't be cancelled by back or outside
 * touches. Pressing the button finishes the Activity given to the constructor and then ends the
 * whole process with System.exit(0).
 */
package com.q1.minigames.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.q1.minigames.R;

public class NetWorkDialog extends Dialog {

    ////////////////////控件/////////////////
    private TextView tvTips;//提示内容
    private LinearLayout ll_network_ok;//好的按钮

    public NetWorkDialog(@NonNull Activity context) {
        super(context);
        init(context);
    }

    public NetWorkDialog(@NonNull Activity context, String tips) {
        super(context);
        init(context);
        // Called after init because tvTips is only found there; the one-argument constructor
        // leaves the layout's own text.
        setTips(tips);
    }

    private void setTips(String tips) {

        tvTips.setText(tips);

    }

    private void init(Activity context) {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.network_check_dialog, null);
        //tips
        tvTips = view.findViewById(R.id.tv_tips);
        //ok按钮
        ll_network_ok = view.findViewById(R.id.ll_network_ok);
        // The listener captures the constructor's Activity, so that is the one finished before the
        // process exits.
        ll_network_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.finish();
                System.exit(0);
            }
        });
        setContentView(view);

    }
}
