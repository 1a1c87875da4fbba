/*
 * Draws a month calendar on eight equal rows. Row 0 is a header with back and forward arrows
 * around the year-month, row 1 holds the weekday names starting on Sunday, and rows 2 to 7 hold
 * the days. Signed-in days are drawn over a filled circle. mMonth always points at the first day
 * of the shown month. Tapping an arrow moves it, clears the signed-in days and reports the new
 * "yyyy-MM" to the listener, so that month's days have to be supplied again through setSignedDay.
 */
package com.renrevia.app.folk.common.ui.view.CalendarView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 签到月历：顶部 "‹ yyyy-MM ›"，点左右箭头切换月份（回调 "yyyy-MM"），已签到的日期画圆点标出。
 */
public class ScheduleCalendarView extends View {

    public interface OnMonthChangeListener {
        void OnMonthChange(String month);
    }

    /**
     * Weekday labels in Calendar order, Sunday first, matching the column computed from
     * DAY_OF_WEEK.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final Calendar mMonth = Calendar.getInstance();
    /**
     * Day-of-month numbers to highlight; values beyond the month's length are kept but never
     * drawn.
     */
    private final Set<Integer> mSignedDays = new HashSet<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnMonthChangeListener mListener;

    public ScheduleCalendarView(Context context) {
        this(context, null);
    }

    public ScheduleCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pinning day 1 makes DAY_OF_WEEK give the weekday of the month's first day, which decides
        // its column in onDraw.
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 14);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mListener = listener;
    }

    /**
     * 已签到的日期，如 "1,3,15"。
     */
    public void setSignedDay(String days) {
        mSignedDays.clear();
        if (days != null) {
            // Splits on runs of ASCII or full-width commas and whitespace, keeping only all-digit
            // pieces: "1, 3，x,15" gives {1, 3, 15}. Null just clears the marks.
            for (String day : days.split("[,，\\s]+")) {
                if (day.matches("\\d+")) {
                    mSignedDays.add(Integer.parseInt(day));
                }
            }
        }
        invalidate();
    }

    /**
     * Eight equal rows: the header, the weekday names and up to six weeks.
     */
    private float rowHeight() {
        return getHeight() / 8f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height defaults to 8/7 of the width so that the 7×8 cells come out square, e.g. 700 px
        // wide asks for 800 px, subject to the parent's height spec.
        setMeasuredDimension(width, resolveSize(width * 8 / 7, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        float rowH = rowHeight();
        // Offset from a row's centre to the text baseline that vertically centres the text on that
        // y.
        float textOffset = -(mPaint.descent() + mPaint.ascent()) / 2;
        mPaint.setColor(Color.parseColor("#333333"));
        canvas.drawText("‹", cellW / 2, rowH / 2 + textOffset, mPaint);
        canvas.drawText(monthText(), getWidth() / 2f, rowH / 2 + textOffset, mPaint);
        canvas.drawText("›", getWidth() - cellW / 2, rowH / 2 + textOffset, mPaint);
        mPaint.setColor(Color.parseColor("#999999"));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellW * i + cellW / 2, rowH * 1.5f + textOffset, mPaint);
        }
        // Calendar numbers Sunday as 1, so this gives column 0 for Sunday through 6 for Saturday.
        int firstColumn = mMonth.get(Calendar.DAY_OF_WEEK) - 1;
        int days = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            // Index counts cells left to right from the first column. For a month starting on
            // Wednesday (column 3), day 5 has index 7, so it goes in column 0 of week 1, i.e. view
            // row 3.
            int index = firstColumn + day - 1;
            float cx = cellW * (index % 7) + cellW / 2;
            float cy = rowH * (2 + index / 7) + rowH / 2;
            if (mSignedDays.contains(day)) {
                mPaint.setColor(Color.parseColor("#FF820B"));
                // A radius of 0.4 of the smaller cell side keeps the circle inside its cell.
                canvas.drawCircle(cx, cy, Math.min(cellW, rowH) * 0.4f, mPaint);
                mPaint.setColor(Color.WHITE);
            } else {
                mPaint.setColor(Color.parseColor("#333333"));
            }
            canvas.drawText(String.valueOf(day), cx, cy + textOffset, mPaint);
        }
    }

    private String monthText() {
        return String.format(Locale.CHINA, "%d-%02d", mMonth.get(Calendar.YEAR), mMonth.get(Calendar.MONTH) + 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        // ACTION_DOWN is consumed above so that the UP reaches this view. A release in the
        // header's left cell goes back a month and one in the right cell goes forward; elsewhere
        // in the header it is consumed with no effect.
        if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < rowHeight()) {
            float cellW = getWidth() / 7f;
            if (event.getX() < cellW) {
                changeMonth(-1);
            } else if (event.getX() > getWidth() - cellW) {
                changeMonth(1);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void changeMonth(int delta) {
        mMonth.add(Calendar.MONTH, delta);
        // The old marks belong to the previous month, so they are dropped before the redraw.
        mSignedDays.clear();
        invalidate();
        if (mListener != null) {
            mListener.OnMonthChange(monthText());
        }
    }
}
