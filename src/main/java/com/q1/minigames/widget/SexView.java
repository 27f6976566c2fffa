/*
 * Compound view that inflates a layout with an image, a text and a second image into itself. Those
 * child views are exposed as public fields and through setters that return this. Because each
 * setter returns the view, calls can be chained, e.g.
 * setImageSex(d).setSexText(s).setImageCountry(c).
 */
package com.q1.minigames.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.q1.minigames.R;

public class SexView extends LinearLayout {
    public ImageView tvSexpPic, tvCountry;
    public TextView tvSexText;
    public SexView(Context context) {
        this(context, null);
    }

    public SexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // True attaches the inflated children to this view so the lookups below search them.
        LayoutInflater.from(context).inflate(R.layout.sex_item, this, true);
        tvSexpPic = (ImageView) findViewById(R.id.tvSexpPic);
        tvSexText = (TextView) findViewById(R.id.tvSexText);
        tvCountry = (ImageView) findViewById(R.id.tvCountry);
    }

    /**
     * Each setter returns this; a null drawable clears the image.
     */
    public SexView setImageSex(Drawable drawable) {
        tvSexpPic.setImageDrawable(drawable);
        return this;
    }
    public SexView setSexText(String s) {
        tvSexText.setText(s);
        return this;
    }
    public SexView setImageCountry(Drawable drawable) {
        tvCountry.setImageDrawable(drawable);
        return this;
    }
}
