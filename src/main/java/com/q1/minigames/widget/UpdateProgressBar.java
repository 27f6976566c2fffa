/*
 * ProgressBar that draws an indicator drawable above the bar, placed over the end of the progress,
 * with a label painted on it. onMeasure adds the indicator's height. onDraw shifts the progress
 * drawable down, resizes its progress and pattern layers in updateProgressBar, lets the base class
 * draw, then translates the canvas to draw the indicator and its text. The indicator's size is
 * read from its bounds rather than its intrinsic size, so with unset bounds it is 0 by 0.
 */
package com.q1.minigames.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.q1.minigames.R;

public class UpdateProgressBar extends ProgressBar {
    private Formatter m_formatter;
    /**
     * The default of 5 is replaced in the constructor by the offset attribute, which falls back to
     * 0.
     */
    private int offset = 5;
    private TextPaint mTextPaint;
    private Drawable mDrawableIndicator;

    private void init() {
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.density = getResources().getDisplayMetrics().density;
        mTextPaint.setColor(Color.WHITE);
        // Paint text size is in pixels; density is stored but this value is not scaled by it.
        mTextPaint.setTextSize(20);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
    }


    public UpdateProgressBar(Context context) {
        this(context, null);
    }

    public UpdateProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdateProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

        // Styleable index 0 is the indicator drawable and index 1 is the horizontal offset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UpdateProgressBar, defStyleAttr, 0);
        if (typedArray != null) {
            this.mDrawableIndicator = typedArray.getDrawable(R.styleable.UpdateProgressBar_indicator);
            this.offset = typedArray.getInt(R.styleable.UpdateProgressBar_offset, 0);
            typedArray.recycle();
        }
    }

    public Drawable getmDrawableIndicator() {
        return mDrawableIndicator;
    }

    public void setmDrawableIndicator(Drawable mDrawableIndicator) {
        this.mDrawableIndicator = mDrawableIndicator;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTextFormatter(Formatter formatter) {
        m_formatter = formatter;
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
    }

    public void setTextSize(float textSize) {
        mTextPaint.setTextSize(textSize);
    }

    public void setTextBold(boolean bold) {
        mTextPaint.setFakeBoldText(bold);
    }

    public void setTextAlign(Paint.Align align) {
        mTextPaint.setTextAlign(align);
    }

    /**
     * Replaces the whole paint, so earlier color, size, bold and alignment settings are dropped.
     */
    public void setPaint(TextPaint mTextPaint) {
        this.mTextPaint = mTextPaint;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mDrawableIndicator != null) {
            // Adds room above the bar for the indicator; without an indicator the base measurement
            // stands.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + getIndicatorHeight());
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        Drawable progress = getProgressDrawable();
        int indicatorLeft = 0;
        //进度条的高度空出调节器的高度的位置
        if (mDrawableIndicator != null) {
            if (progress != null && progress instanceof LayerDrawable) {

                LayerDrawable layerDrawable = (LayerDrawable) progress;
                for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
                    // Edits each layer's bounds Rect in place, bypassing setBounds and its
                    // onBoundsChange callback.
                    layerDrawable.getDrawable(i).getBounds().top = getIndicatorHeight();
                    layerDrawable.getDrawable(i).getBounds().bottom = layerDrawable.getDrawable(i).getBounds().height() + getIndicatorHeight();
                }

            } else if (progress != null) {

                progress.getBounds().top = mDrawableIndicator.getIntrinsicHeight();
                progress.getBounds().bottom = progress.getBounds().height() + getIndicatorHeight();

            }
        }

        // Runs before the base draw so the layers already match the current progress when they are
        // painted.
        updateProgressBar();

        super.onDraw(canvas);

        //绘制调节器的位置
        if (mDrawableIndicator != null) {
            canvas.save();
            if (progress != null && progress instanceof LayerDrawable) {
                // The indicator is anchored to the right edge of the layer with id progress.
                Drawable progressDrawable = ((LayerDrawable) progress).findDrawableByLayerId(R.id.progress);
                indicatorLeft = progressDrawable.getBounds().right;
            } else if (progress != null) {
                indicatorLeft = progress.getBounds().right;
            }

            // E.g. progress right edge 300, indicator width 40, offset 5, left padding 10 gives a
            // translation of 300 - 20 - 5 + 10 = 285; the width halving is integer division.
            canvas.translate(indicatorLeft - getIndicatorWidth() / 2 - offset + getPaddingLeft(), 0);


            mDrawableIndicator.draw(canvas);

            // With CENTER alignment the text is centered on the indicator's horizontal middle;
            // other alignments shift it off center.
            float textCenter = getIndicatorWidth() / 2;
            String text;
            if (m_formatter != null) {
                text = m_formatter.getText(getProgress());
            } else {
                // E.g. progress 37 of max 200 gives 0.185, which rounds from 18.5 to 19, shown as
                // "19%".
                text = Math.round(getScale(getProgress()) * 100) + "%";
            }
            // The y value is the text baseline: half the indicator height plus one pixel.
            canvas.drawText(text, textCenter, getIndicatorHeight() / 2 + 1, mTextPaint);
            canvas.restore();
        }
    }


    private void updateProgressBar() {
        Drawable progress = getProgressDrawable(); // 获取进度(LayerDrawable)
        if (progress != null && progress instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) progress;
            float scale = getScale(getProgress()); // 获取进度显示比例 (progress/max)
            Drawable progressDrawable = layerDrawable.
                    findDrawableByLayerId(R.id.progress); // 通过进度ID找到Drawable
            // The full width of the layer stack, which each scaled layer is measured against.
            int w = layerDrawable.getBounds().right -
                    layerDrawable.getBounds().left; // LayerDrawable 显示区域宽度
            if (progressDrawable != null) {
                Rect progressBounds = progressDrawable.getBounds();
                // Adding 0.5f before truncating rounds to the nearest pixel, e.g. w 300 at scale
                // 0.5 gives left + 150.
                progressBounds.right = progressBounds.left
                        + (int) (w * scale + 0.5f); // 在所给定 Rectangle 基础上通过按比例缩放progress得到最终drawable显示区域
                progressDrawable.setBounds(progressBounds);
            }

            // 进度条花纹层
            Drawable pattern = layerDrawable.
                    findDrawableByLayerId(R.id.pattern); // 获取花纹层ID的Drawable
            if (pattern != null) {
                if (progressDrawable != null) {
                    Rect bounds = progressDrawable.copyBounds();
                    int l = bounds.left, r = bounds.right;
                    // E.g. progress bounds 10..160 become 11..159; the checks stop an empty or
                    // zero-edged rect from being inset past itself.
                    bounds.left = l + 1 <= r ? l + 1 : l;
                    bounds.right = r > 0 ? r - 1 : r; // 花纹在进度区域内左右各缩进1像素
                    pattern.setBounds(bounds);
                } else {
                    // Without a progress layer, the pattern is scaled across the same width w.
                    Rect patternBounds = pattern.getBounds();
                    patternBounds.right = patternBounds.left
                            + (int) (w * scale + 0.5f);
                    pattern.setBounds(patternBounds);
                }
            }
        }
    }


    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Forces a redraw so the indicator position and label follow the new value.
        invalidate();
    }

    /**
     * 获取当前progress占max的比例
     */
    private float getScale(int progress) {
        // A max of 0 or less yields 0 instead of dividing by zero.
        return getMax() > 0 ? (float) progress / (float) getMax() : 0;
    }

    private int getIndicatorHeight() {
        if (mDrawableIndicator == null) {
            return 0;
        }

        // copyBounds returns a copy, so reading the size leaves the indicator's bounds untouched.
        return mDrawableIndicator.copyBounds().height();
    }

    private int getIndicatorWidth() {
        if (mDrawableIndicator == null) {
            return 0;
        }
        return mDrawableIndicator.copyBounds().width();
    }


    /**
     * Lets callers supply the label for a raw progress value in place of the default percentage.
     */
    public interface Formatter {
        String getText(int progress);
    }

}
