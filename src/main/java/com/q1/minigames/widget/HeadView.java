/*
 * Inflates a header layout into this LinearLayout and sizes its inner container to a square as
 * wide as the default display. The construction order matters: the layout is inflated first, then
 * the container and back image are looked up, and only then is the size applied. Callers attach
 * back-button handling through the setter once the view exists.
 */
package com.q1.minigames.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.q1.minigames.R;

public class HeadView extends LinearLayout {
    private ImageView tvBack;
    private LinearLayout tv;
    private int width;
    private int height;

    public HeadView(Context context) {
        this(context, null);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        // Passing true attaches the inflated children to this view, which is why the findViewById
        // calls below can find them on this.
        LayoutInflater.from(context).inflate(R.layout.top_head, this, true);
        tv = (LinearLayout) findViewById(R.id.tv);
        tvBack = (ImageView) findViewById(R.id.tvBack);
        // Has to run after tv is assigned, because it reads and rewrites tv's layout params.
        setWH();
    }

    public void setBackOnClickListener(OnClickListener listener) {
        tvBack.setOnClickListener(listener);
    }

    private void setWH() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Display width in pixels, so on a 1080-pixel-wide screen the container becomes 1080 by
        // 1080.
        width = wm.getDefaultDisplay().getWidth();
        height = width * 1;
        ViewGroup.LayoutParams linearParams = tv.getLayoutParams();
        linearParams.width = width;// 控件的宽设为屏幕宽度
        linearParams.height = height;// 控件的高与宽相同
        tv.setLayoutParams(linearParams);
    }
}
