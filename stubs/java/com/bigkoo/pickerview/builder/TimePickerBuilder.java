// Replacement for Android-PickerView (not served): collects the date picker's settings for TimePickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final TimePickerView view;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        view = new TimePickerView(context, listener);
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        view.startDate = startDate;
        view.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        view.date = date;
        return this;
    }

    public TimePickerBuilder setTitleText(String text) {
        view.titleText = text;
        return this;
    }

    public TimePickerBuilder setTitleSize(int sp) {
        view.titleSize = sp;
        return this;
    }

    public TimePickerBuilder setTitleColor(int color) {
        view.titleColor = color;
        return this;
    }

    public TimePickerBuilder setSubmitText(String text) {
        view.submitText = text;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        view.submitColor = color;
        return this;
    }

    public TimePickerBuilder setCancelText(String text) {
        view.cancelText = text;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        view.cancelColor = color;
        return this;
    }

    /** Text size of the submit and cancel buttons. */
    public TimePickerBuilder setSubCalSize(int sp) {
        view.buttonSize = sp;
        return this;
    }

    /**
     * Every call returns the same view, and setters called after build still change it, whereas
     * Android-PickerView builds a new view from its options on each call.
     */
    public TimePickerView build() {
        return view;
    }
}
