/*
 * Exercises the app's custom widgets and the base activity's loading dialog, on an
 * AppliedAudioActivity rebuilt before each test. The checks cover what the simple views display,
 * how MyEditText places the caret and throttles taps, how SuperCheckBox toggles, what
 * UpdateProgressBar draws when taken from a shown UpdataDialog, and whether the loading dialog can
 * be shown and hidden again.
 */
package com.q1.minigames.widget;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.q1.minigames.AppTestBase;
import com.q1.minigames.R;
import com.q1.minigames.activity.AppliedAudioActivity;
import com.q1.minigames.dialog.LoadingDialog;
import com.q1.minigames.dialog.UpdataDialog;
import com.q1.minigames.bean.UpdateBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class WidgetsTest extends AppTestBase {
    private AppliedAudioActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppliedAudioActivity.class).setup().get();
    }

    @Test
    public void sexViewHeadViewAndContentViewItemShowWhatTheyAreGiven() {
        ColorDrawable sex = new ColorDrawable(0xFF2196F3), flag = new ColorDrawable(0xFFD32F2F);
        // The setters return the view, so they chain, and each keeps exactly the drawable or text
        // it was given.
        SexView sexView = new SexView(activity).setImageSex(sex).setSexText("18").setImageCountry(flag);
        assertSame(sex, sexView.tvSexpPic.getDrawable());
        assertEquals("18", sexView.tvSexText.getText().toString());
        assertSame(flag, sexView.tvCountry.getDrawable());

        HeadView head = new HeadView(activity);
        assertEquals(1, head.getChildCount()); // its layout, once
        // The head image is a square as wide as the screen, with the width read from the default
        // display.
        ViewGroup.LayoutParams square = head.findViewById(R.id.tv).getLayoutParams();
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(screenWidth, square.width);
        assertEquals(screenWidth, square.height);
        boolean[] back = {false};
        head.setBackOnClickListener(v -> back[0] = true);
        head.findViewById(R.id.tvBack).performClick();
        assertTrue(back[0]);

        ContentViewItem item = new ContentViewItem(activity);
        // With these arguments the middle title is visible with its text and the right arrow is
        // hidden.
        item.initData("left", true, "middle", "right", false);
        TextView middle = item.findViewById(R.id.tvTitle);
        assertEquals(View.VISIBLE, middle.getVisibility());
        assertEquals("middle", middle.getText().toString());
        assertEquals(View.GONE, item.findViewById(R.id.tvRightArrow).getVisibility());
    }

    @Test
    public void myEditTextKeepsCaretAtEndAndIgnoresQuickRepeatTaps() throws InterruptedException {
        MyEditText edit = new MyEditText(activity);
        edit.setText("hello");
        // Moving the caret to 1 does not stick: the selection lands at the end, 5 for "hello".
        edit.setSelection(1);
        assertEquals(5, edit.getSelectionStart());

        // A tap counts as reaching the view when ACTION_DOWN leaves it pressed. The sleeps sit
        // around a 500 ms window: 200 ms after a blocked tap is still inside it, while 600 more is
        // past it.
        assertTrue(tap(edit));
        assertFalse(tap(edit)); // within 500 ms
        Thread.sleep(200);
        assertFalse(tap(edit)); // a blocked tap restarts the window
        Thread.sleep(600);
        assertTrue(tap(edit));
    }

    /** Presses and releases; says whether the press reached the view. */
    private static boolean tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        boolean pressed = v.isPressed();
        // ACTION_CANCEL ends the press without a click, so no click handling runs between taps.
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        return pressed;
    }

    @Test
    public void superCheckBoxTogglesWithAndWithoutListener() {
        SuperCheckBox box = new SuperCheckBox(activity);
        // Without a listener performClick returns false but still toggles; with one it returns
        // true, toggles back and calls the listener once.
        assertFalse(box.performClick());
        assertTrue(box.isChecked());
        int[] clicks = {0};
        box.setOnClickListener(v -> clicks[0]++);
        assertTrue(box.performClick());
        assertFalse(box.isChecked());
        assertEquals(1, clicks[0]);
    }

    @Test
    public void updateProgressBarDrawsThePercentAndScalesTheProgressLayer() {
        UpdataDialog dialog = new UpdataDialog(activity);
        // A null DownloadInfo is enough here, because the bar is only drawn and never downloads.
        dialog.setInfo(null, new UpdateBean());
        dialog.show();
        UpdateProgressBar bar = dialog.findViewById(R.id.progressBar);
        // Measuring and laying out at 300 by 60 gives the progress layers concrete bounds.
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 300, 60);
        List<String> texts = new ArrayList<>();
        // This canvas records drawText calls instead of drawing, so the test can read the labels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        bar.draw(canvas);
        bar.setMax(200);
        bar.setProgress(33);
        bar.draw(canvas);
        // The first draw shows 10% for the starting 10 out of 100. 33 of 200 is 16.5%, shown as
        // 17%. The progress layer is 50 wide, 49.5 of the 300 rounded, and the pattern layer is
        // 48.
        assertEquals("[10%, 17%]", texts.toString());
        LayerDrawable layers = (LayerDrawable) bar.getProgressDrawable();
        assertEquals(50, layers.findDrawableByLayerId(R.id.progress).getBounds().width());
        assertEquals(48, layers.findDrawableByLayerId(R.id.pattern).getBounds().width());
    }

    @Test
    public void baseActivityLoadingDialogShowsAndHidesEachTime() {
        // Two rounds show the dialog can be shown again after it was dismissed.
        for (int round = 0; round < 2; round++) {
            activity.showLoadingDialog();
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(shown instanceof LoadingDialog);
            assertTrue(shown.isShowing());
            ImageView spinner = shown.findViewById(R.id.ivLoading);
            assertEquals(View.VISIBLE, spinner.getVisibility());
            assertEquals(View.VISIBLE, shown.findViewById(R.id.ivLoadingCenter).getVisibility());
            // The dialog's window is as wide as the screen.
            assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(),
                    shown.getWindow().getAttributes().width);
            activity.dismissLoadingDialog();
            assertFalse(shown.isShowing());
        }
    }
}
