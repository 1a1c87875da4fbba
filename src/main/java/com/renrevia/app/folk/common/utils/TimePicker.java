/*
 * Builds a date picker that shows year, month and day only.
 */
package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimePicker {

    /**
     * 年月日选择器：选中的日期以 "yyyy-MM-dd" 写入 show(view) 传入的 TextView。
     */
    public static TimePickerView initTimePicker(Context context) {
        // The listener receives the view that was passed to show(view), so one picker can fill
        // whichever field opened it.
        return new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Views that are not TextViews are ignored. The date is formatted in the default
                // locale and time zone.
                if (v instanceof TextView) {
                    ((TextView) v).setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .build();
    }
}
