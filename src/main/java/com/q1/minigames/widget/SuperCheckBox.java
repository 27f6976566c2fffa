/*
 * CheckBox whose click adds a click sound when the base performClick reports that it was not
 * handled; the base result is passed back unchanged.
 */
package com.q1.minigames.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.widget.CheckBox;

@SuppressLint("AppCompatCustomView")
public class SuperCheckBox extends CheckBox {
    public SuperCheckBox(Context context) {
        super(context);
    }

    public SuperCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        // The base click toggles the checked state and returns true only when a click listener
        // ran.
        boolean handled = super.performClick();
        if (!handled) {
            //没有点击监听处理时补放点击音效
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        // The original result is returned so callers see the same handled value.
        return handled;
    }
}
