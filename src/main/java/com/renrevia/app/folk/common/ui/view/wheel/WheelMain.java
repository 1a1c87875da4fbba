/*
 * Builds a horizontal row of NumberPicker wheels for a date and an optional time, and inserts it
 * as the first child of the given view. getDate reads the pickers that initDateTimePicker creates,
 * so it must come after that call. Changing the year or month wheel recomputes the day wheel's
 * maximum, so the maximum matches that month's length.
 */
package com.renrevia.app.folk.common.ui.view.wheel;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期滚轮：在给定视图的顶部放入年、月、日滚轮（type 为 1 时只选日期，否则再加时、分、秒），
 * getDate() 取 "yyyy-MM-dd"（带时间时为 "yyyy-MM-dd HH:mm:ss"）。年份范围先用 setSTART_YEAR、setEND_YEAR 设定。
 */
public class WheelMain {

    /**
     * These are static, so a range set through setSTART_YEAR or setEND_YEAR applies to every later
     * initDateTimePicker call in any instance.
     */
    private static int START_YEAR = 1900;
    private static int END_YEAR = 2100;

    public int screenheight;

    private final View view;
    private final boolean hasTime;
    private final List<NumberPicker> pickers = new ArrayList<>();
    private NumberPicker wvYear, wvMonth, wvDay, wvHour, wvMin, wvSec;

    public static void setSTART_YEAR(int startYear) {
        START_YEAR = startYear;
    }

    public static void setEND_YEAR(int endYear) {
        END_YEAR = endYear;
    }

    public WheelMain(View view, int type) {
        this.view = view;
        // Any type other than 1 adds hour, minute and second wheels.
        this.hasTime = type != 1;
    }

    /**
     * month 从 0 开始（与 Calendar.MONTH 相同）。
     */
    public void initDateTimePicker(int year, int month, int day, int hour, int minute, int second) {
        LinearLayout row = new LinearLayout(view.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        wvYear = add(row, START_YEAR, END_YEAR, year);
        // Calendar months start at 0 but the wheel shows 1 to 12, hence the +1. getDate prints the
        // wheel value as it stands.
        wvMonth = add(row, 1, 12, month + 1);
        // Starts at 31. updateMaxDay below lowers the maximum to the real length of the month.
        wvDay = add(row, 1, 31, day);
        if (hasTime) {
            wvHour = add(row, 0, 23, hour);
            wvMin = add(row, 0, 59, minute);
            wvSec = add(row, 0, 59, second);
        }
        NumberPicker.OnValueChangeListener fixDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMaxDay();
            }
        };
        wvYear.setOnValueChangedListener(fixDays);
        wvMonth.setOnValueChangedListener(fixDays);
        // Runs once here so the initial month already has the right day range before any wheel is
        // moved.
        updateMaxDay();
        // If view is not a ViewGroup, the row is built but never shown.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(row, 0);
        }
    }

    private NumberPicker add(LinearLayout row, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(view.getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Out-of-range start values are clamped. Example: 1850 with a range of 1900 to 2100 starts
        // at 1900.
        picker.setValue(Math.max(min, Math.min(max, value)));
        // The inner text field cannot take focus, so the wheel values cannot be typed in.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        pickers.add(picker);
        return picker;
    }

    private void updateMaxDay() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Clearing first keeps the current time and day out of the calculation, and day 1 keeps
        // set from rolling into the next month. Example: month 2 of a leap year gives a maximum of
        // 29. A day value above the new maximum is lowered by NumberPicker.
        c.set(wvYear.getValue(), wvMonth.getValue() - 1, 1);
        wvDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setTextSize(int textSizePx) {
        // NumberPicker.setTextSize exists only from API 29, so on older devices this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (NumberPicker picker : pickers) {
                picker.setTextSize(textSizePx);
            }
        }
    }

    /**
     * 不显示秒的滚轮。
     */
    public void setSecGone() {
        if (wvSec != null) {
            wvSec.setVisibility(View.GONE);
        }
    }

    public String getDate() {
        // A fixed locale keeps the digit format the same on every device. %02d pads the values, so
        // month 3 and day 7 print as 03 and 07.
        String date = String.format(Locale.CHINA, "%d-%02d-%02d", wvYear.getValue(), wvMonth.getValue(), wvDay.getValue());
        if (hasTime) {
            // Seconds are still printed after setSecGone, because hiding the wheel does not change
            // its value.
            date += String.format(Locale.CHINA, " %02d:%02d:%02d", wvHour.getValue(), wvMin.getValue(), wvSec.getValue());
        }
        return date;
    }
}
