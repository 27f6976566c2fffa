/*
 * EditText that forces the caret to the end of the text on every selection change. It also ignores
 * a touch-down that comes less than 500 ms after the previous one, with lastTime carrying the
 * timing from one touch to the next.
 */
package com.q1.minigames.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyEditText extends AppCompatEditText {
    private long lastTime = 0;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        CharSequence text = getText();
        // Collapses any selection or caret move to the end: with text "abc" the caret goes to 3.
        setSelection(text.length());

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only down events are timed; move and up events always reach the base class.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            // For example, a down at 1000 ms and then one at 1400 ms gives 400 < 500, so the
            // second is swallowed; lastTime still advances, so a run of taps each under 500 ms
            // apart keeps being dropped.
            if (currentTime - lastTime < 500) {
                lastTime = currentTime;
                // Returning true consumes the event, so the base class never sees this down.
                return true;
            } else {
                lastTime = currentTime;
            }
        }
        return super.onTouchEvent(event);
    }


}
