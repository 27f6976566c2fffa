/*
 * Shows a full-width loading dialog that can't be cancelled and has two images. ivLoading runs a
 * frame animation that is started once at construction. ivLoadingCenter replays a scale animation
 * each time the dialog starts. Both constructors run init and then cast the context to Activity,
 * which show needs to read the display width, so a non-Activity context throws ClassCastException
 * at construction. onStart makes both images visible and onStop hides them again.
 */
package com.q1.minigames.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.q1.minigames.R;

public class LoadingDialog extends Dialog {
    private ImageView ivLoading, ivLoadingCenter;
    private AnimationDrawable animationDrawable;
    private Animation anim;
    private Activity activity;

    public LoadingDialog(@NonNull Context context) {
        super(context);
        init(context);
        activity = (Activity) context;

    }

    public LoadingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
        activity = (Activity) context;

    }

    private void init(Context context) {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Scales from half to full size on both axes; with this constructor form the pivot 50, 50
        // is in absolute pixels from the view's top-left corner.
        anim = new ScaleAnimation(
                0.5f, 1f,// 开始缩放比例
                0.5f, 1f,
                50, 50);
        anim.setFillBefore(true);
        anim.setDuration(1000);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        ivLoading = view.findViewById(R.id.ivLoading);
        ivLoading.setVisibility(View.VISIBLE);
        // The cast requires the layout to give ivLoading an AnimationDrawable; any other drawable
        // makes init throw.
        animationDrawable = (AnimationDrawable) ivLoading.getDrawable();
        animationDrawable.start();
        ivLoadingCenter = view.findViewById(R.id.ivLoadingCenter);
        setContentView(view);
    }

    @Override
    public void show() {
        super.show();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // The width is set after super.show(), once the window is showing; on a display 1080
        // pixels wide, p.width becomes 1080.
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        Point point = new Point();
        display.getSize(point);
        p.width = point.x;

        getWindow().setAttributes(p);     //设置生效


    }

    @Override
    protected void onStart() {
        super.onStart();
        ivLoading.setVisibility(View.VISIBLE);
        ivLoadingCenter.setVisibility(View.VISIBLE);
        // Restarted on every onStart, so each showing plays the half-to-full scale again for 1000
        // ms.
        ivLoadingCenter.startAnimation(anim);
    }

    @Override
    protected void onStop() {
        super.onStop();

        ivLoadingCenter.setVisibility(View.GONE);
        ivLoading.setVisibility(View.GONE);
    }
}
