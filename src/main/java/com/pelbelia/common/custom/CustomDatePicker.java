/*
 * Builds its dialog in code: five NumberPicker wheels in a row above cancel and confirm buttons.
 * The constructor parses the begin and end times with DateFormatUtils, and both show and the
 * confirm button keep the time within them. Confirm dismisses the dialog, then reports the time in
 * milliseconds to the Callback. The day wheel's top is refitted to the month whenever the year or
 * month wheel changes, or when show sets the date.
 */
package com.pelbelia.common.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * A date and time picker in a dialog: year, month, day and, with precise time, hour and minute
 * wheels. The chosen time is kept between the begin and end times ("yyyy-MM-dd HH:mm").
 */
public class CustomDatePicker {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private final Callback mCallback;
    private final long mBeginTime;
    private final long mEndTime;
    private final Dialog mPickerDialog;
    private final NumberPicker mYear, mMonth, mDay, mHour, mMinute;

    public CustomDatePicker(Context context, Callback callback, String beginTime, String endTime) {
        mCallback = callback;
        // A begin or end time that does not parse becomes 0, the epoch, through str2Long.
        mBeginTime = DateFormatUtils.str2Long(beginTime, true);
        mEndTime = DateFormatUtils.str2Long(endTime, true);
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(mBeginTime);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(mEndTime);

        // The year wheel spans only the years of the begin and end times. The other wheels start
        // wide, and fitDays trims the day range.
        mYear = wheel(context, begin.get(Calendar.YEAR), end.get(Calendar.YEAR));
        mMonth = wheel(context, 1, 12);
        mDay = wheel(context, 1, 31);
        mHour = wheel(context, 0, 23);
        mMinute = wheel(context, 0, 59);
        // Only year and month changes refit the days; turning the day wheel itself needs no refit.
        NumberPicker.OnValueChangeListener monthDays = (picker, oldVal, newVal) -> fitDays();
        mYear.setOnValueChangedListener(monthDays);
        mMonth.setOnValueChangedListener(monthDays);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        for (NumberPicker p : new NumberPicker[]{mYear, mMonth, mDay, mHour, mMinute}) {
            wheels.addView(p);
        }
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button confirm = new Button(context);
        confirm.setText("确定");
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.addView(cancel);
        buttons.addView(confirm);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mPickerDialog = new Dialog(context);
        mPickerDialog.setTitle("选择时间");
        mPickerDialog.setContentView(root);
        cancel.setOnClickListener(v -> mPickerDialog.dismiss());
        confirm.setOnClickListener(v -> {
            mPickerDialog.dismiss();
            mCallback.onTimeSelected(selectedTime());
        });
    }

    private static NumberPicker wheel(Context context, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Keeps the wheel's text field from taking focus, so values change only by scrolling, not
        // by typing.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    private void fitDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Clearing first leaves no leftover time. Day 1 of the chosen month gives its real length,
        // e.g. 29 for February 2024 and 28 for February 2023.
        c.set(mYear.getValue(), mMonth.getValue() - 1, 1);
        // Lowering the maximum also pulls the day's value down, so 31 March turned to April shows
        // 30.
        mDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * The wheels' time, moved into the begin..end range.
     */
    private long selectedTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Hidden hour and minute wheels count as 0, so the day starts at midnight. Calendar months
        // count from 0, hence the minus one.
        c.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue(),
                mHour.getVisibility() == View.VISIBLE ? mHour.getValue() : 0,
                mMinute.getVisibility() == View.VISIBLE ? mMinute.getValue() : 0);
        // The wheels can reach times outside the range, e.g. January of the begin year when begin
        // is "2020-05-10 08:30". Confirming such a time gives the begin time itself.
        return Math.max(mBeginTime, Math.min(mEndTime, c.getTimeInMillis()));
    }

    /**
     * Opens the picker at the given time ("yyyy-MM-dd HH:mm").
     */
    public void show(String currentTime) {
        long time = DateFormatUtils.str2Long(currentTime, true);
        Calendar c = Calendar.getInstance();
        // The opening time is clamped into the range first. An unparseable currentTime becomes 0
        // and so opens at the begin time.
        c.setTimeInMillis(Math.max(mBeginTime, Math.min(mEndTime, time)));
        mYear.setValue(c.get(Calendar.YEAR));
        mMonth.setValue(c.get(Calendar.MONTH) + 1);
        // setValue does not call the change listener, so the days are refitted by hand, after the
        // month and before the day. If the day were set first, a 31st could be cut down by the
        // previous month's shorter maximum.
        fitDays();
        mDay.setValue(c.get(Calendar.DAY_OF_MONTH));
        mHour.setValue(c.get(Calendar.HOUR_OF_DAY));
        mMinute.setValue(c.get(Calendar.MINUTE));
        mPickerDialog.show();
    }

    public void setCancelable(boolean cancelable) {
        mPickerDialog.setCancelable(cancelable);
    }

    /**
     * With precise time the hour and minute wheels show; without, the day starts at 00:00.
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        int visibility = canShowPreciseTime ? View.VISIBLE : View.GONE;
        mHour.setVisibility(visibility);
        mMinute.setVisibility(visibility);
    }

    /**
     * Whether a wheel runs on from its last value to its first.
     */
    public void setScrollLoop(boolean canLoop) {
        for (NumberPicker p : new NumberPicker[]{mYear, mMonth, mDay, mHour, mMinute}) {
            p.setWrapSelectorWheel(canLoop);
        }
    }

    /**
     * Whether the dialog slides in and out.
     */
    public void setCanShowAnim(boolean canShowAnim) {
        // setWindowAnimations is called only when the dialog has a window; 0 means no animation.
        if (mPickerDialog.getWindow() != null) {
            mPickerDialog.getWindow().setWindowAnimations(canShowAnim ? android.R.style.Animation_InputMethod : 0);
        }
    }

    public void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from outliving its screen.
        mPickerDialog.dismiss();
    }
}
