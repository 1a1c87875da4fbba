// Stand-in for Android-PickerView 2.x's TimePickerView (com.bigkoo:pickerview, not served): wheels
// for year, month, day, hour, minute and second (each shown as setType says, with its label); the
// day wheel follows the picked month's length; 确定 reports the date, kept within setRangDate.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final OnTimeSelectListener listener;
    private final Calendar startDate;
    private final Calendar endDate;
    private final WheelView[] wheels = new WheelView[6]; // year, month, day, hour, minute, second

    private TimePickerView(Builder builder) {
        super(builder.context, builder.decorView, builder.backgroundId, builder.titleBgColor, builder.submitColor,
                builder.cancelColor, "");
        listener = builder.listener;
        startDate = builder.startDate;
        endDate = builder.endDate;
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = addWheel(builder.contentSize, builder.dividerColor, 0xff2a2a2a, builder.labels[i],
                    builder.centerLabel);
            wheels[i].setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
        }
        wheels[0].setAdapter(new NumberAdapter(startDate.get(Calendar.YEAR), endDate.get(Calendar.YEAR)));
        wheels[1].setAdapter(new NumberAdapter(1, 12));
        wheels[3].setAdapter(new NumberAdapter(0, 23));
        wheels[4].setAdapter(new NumberAdapter(0, 59));
        wheels[5].setAdapter(new NumberAdapter(0, 59));
        OnItemSelectedListener updateDays = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        wheels[0].setOnItemSelectedListener(updateDays);
        wheels[1].setOnItemSelectedListener(updateDays);
        setDate(builder.date);
    }

    public void setDate(Calendar date) {
        int year = Math.max(startDate.get(Calendar.YEAR), Math.min(endDate.get(Calendar.YEAR), date.get(Calendar.YEAR)));
        wheels[0].setCurrentItem(year - startDate.get(Calendar.YEAR));
        wheels[1].setCurrentItem(date.get(Calendar.MONTH));
        wheels[2].setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
        updateDays();
        wheels[3].setCurrentItem(date.get(Calendar.HOUR_OF_DAY));
        wheels[4].setCurrentItem(date.get(Calendar.MINUTE));
        wheels[5].setCurrentItem(date.get(Calendar.SECOND));
    }

    private Calendar picked(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(startDate.get(Calendar.YEAR) + wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), day,
                wheels[3].getCurrentItem(), wheels[4].getCurrentItem(), wheels[5].getCurrentItem());
        return calendar;
    }

    private void updateDays() {
        int days = picked(1).getActualMaximum(Calendar.DAY_OF_MONTH);
        wheels[2].setAdapter(new NumberAdapter(1, days));
        wheels[2].setCurrentItem(Math.min(wheels[2].getCurrentItem(), days - 1));
    }

    @Override
    void returnData(View clickView) {
        Calendar calendar = picked(wheels[2].getCurrentItem() + 1);
        // Only the year wheel is bounded by the range, so months and days in the edge years stay
        // free and an out-of-range pick is snapped to startDate or endDate only here on submit,
        // whereas the library narrows the month and day wheels themselves.
        if (calendar.before(startDate)) {
            calendar = startDate;
        } else if (calendar.after(endDate)) {
            calendar = endDate;
        }
        listener.onTimeSelect(calendar.getTime(), clickView);
    }

    private static class NumberAdapter implements WheelAdapter<Integer> {
        private final int min;
        private final int max;

        NumberAdapter(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public Integer getItem(int index) {
            return min + index;
        }

        @Override
        public int indexOf(Integer o) {
            return o - min;
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private boolean centerLabel = true;
        private int dividerColor = 0xffd5d5d5;
        private int contentSize = 18;
        private Calendar date = Calendar.getInstance();
        private Calendar startDate;
        private Calendar endDate;
        private int backgroundId = 0x60000000;
        private ViewGroup decorView;
        private int submitColor = 0xff057dff;
        private int cancelColor = 0xff057dff;
        private int titleBgColor = 0xfff5f5f5;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
            startDate = Calendar.getInstance();
            startDate.clear();
            startDate.set(1900, Calendar.JANUARY, 1);
            endDate = Calendar.getInstance();
            endDate.clear();
            endDate.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public Builder setContentSize(int size) {
            contentSize = size;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setBackgroundId(int color) {
            backgroundId = color;
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
