// Replacement for Android-PickerView (not served): shows the framework's DatePickerDialog with the built settings.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    public Calendar startDate;
    public Calendar endDate;
    public Calendar date;
    public String titleText;
    public int titleSize;
    public Integer titleColor;
    public String submitText;
    public Integer submitColor;
    public String cancelText;
    public Integer cancelColor;
    public int buttonSize;

    public TimePickerView(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        show(null);
    }

    /** Picking a date calls onTimeSelect with that day at 00:00 and the given view. */
    public void show(final View clicked) {
        Calendar start = date != null ? date : Calendar.getInstance();
        // Unlike Android-PickerView's wheel picker, this stub opens the framework date dialog, so
        // only year, month and day can be chosen and the time is always midnight local time.
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year, month, day);
                listener.onTimeSelect(picked.getTime(), clicked);
            }
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        if (startDate != null) {
            dialog.getDatePicker().setMinDate(startDate.getTimeInMillis());
        }
        if (endDate != null) {
            dialog.getDatePicker().setMaxDate(endDate.getTimeInMillis());
        }
        if (titleText != null) {
            TextView title = new TextView(context);
            title.setText(titleText);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());
            title.setPadding(pad, pad, pad, pad / 2);
            if (titleSize > 0) {
                title.setTextSize(titleSize);
            }
            if (titleColor != null) {
                title.setTextColor(titleColor);
            }
            dialog.setCustomTitle(title);
        }
        if (submitText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, submitText, dialog);
        }
        if (cancelText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, dialog);
        }
        dialog.show();
        style(dialog.getButton(DialogInterface.BUTTON_POSITIVE), submitColor);
        style(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), cancelColor);
    }

    private void style(Button button, Integer color) {
        if (color != null) {
            button.setTextColor(color);
        }
        if (buttonSize > 0) {
            button.setTextSize(buttonSize);
        }
    }
}
