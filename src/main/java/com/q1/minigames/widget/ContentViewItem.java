/*
 * A row widget that inflates content_view_item into itself and keeps references to its left title,
 * center title, right title and arrow views. Callers fill it through initData after construction.
 */
package com.q1.minigames.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.q1.minigames.R;

public class ContentViewItem extends LinearLayout {

    private TextView tvLeftTitle;
    private TextView tvRightTitle;
    private ImageView tvRightArrow;
    private TextView tvTitle;

    public ContentViewItem(Context context) {
        // Passes null attrs so both constructors inflate the same layout.
        this(context, null);
    }

    public ContentViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the children are added to this LinearLayout and findViewById
        // can find them below.
        LayoutInflater.from(context).inflate(R.layout.content_view_item, this, true);
        tvLeftTitle = (TextView) findViewById(R.id.tvLeftTitle);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRightTitle = (TextView) findViewById(R.id.tvRightTitle);
        tvRightArrow = (ImageView) findViewById(R.id.tvRightArrow);
    }

    /**
     * Texts are always set, but the center title and arrow are only made VISIBLE when their flags
     * are true. A false flag leaves their current visibility unchanged, so a second call cannot
     * hide them.
     */
    public void initData(String left_Title,boolean showTitle,String title,String Right_Title,boolean showArrow){
        tvLeftTitle.setText(left_Title);
        if (showTitle) {
            tvTitle.setVisibility(VISIBLE);
            tvTitle.setText(title);
        }
        tvRightTitle.setText(Right_Title);
        if(showArrow){
            tvRightArrow.setVisibility(VISIBLE);
        }
    }

}
