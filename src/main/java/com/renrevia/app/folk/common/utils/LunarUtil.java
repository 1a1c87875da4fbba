/*
 * Converts a Gregorian date into the Chinese lunisolar month and day through ICU's ChineseCalendar
 * when the object is built. toString2 then renders that date as traditional Chinese text from
 * three lookup tables.
 */
package com.renrevia.app.folk.common.utils;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * 公历日期对应的农历日期。
 */
public class LunarUtil {

    /**
     * Indexed by lunar month minus one, so index 0 is the first month and 11 the twelfth.
     */
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    /**
     * Indexed by day / 10: 0 for days 1 to 9, 1 for 11 to 19, 2 for 21 to 29, and 3 for day 30.
     */
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    /**
     * Indexed by day % 10, so a remainder of 0 maps to "十".
     */
    private static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private final int month;
    private final int day;
    private final boolean leap;

    public LunarUtil(Calendar calendar) {
        ChineseCalendar chinese = new ChineseCalendar(calendar.getTime());
        // ChineseCalendar.MONTH is zero-based, so one is added here to get a 1 to 12 month number.
        month = chinese.get(ChineseCalendar.MONTH) + 1;
        day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        // IS_LEAP_MONTH is 1 when the date falls in an intercalary month; that month keeps the
        // same MONTH value as the month it repeats.
        leap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
    }

    /**
     * 如 "农历三月初五"、"农历闰四月廿一"。
     */
    public String toString2() {
        // A leap month only gets the "闰" prefix; the month name comes from the same table entry as
        // the ordinary month.
        return "农历" + (leap ? "闰" : "") + MONTHS[month - 1] + "月" + dayName();
    }

    private String dayName() {
        // Day 10 needs its own case, because the table form would give DAY_TENS[1] + DIGITS[0],
        // which is "十十".
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        // Examples: day 5 gives "初" + "五", and day 21 gives "廿" + "一".
        return DAY_TENS[day / 10] + DIGITS[day % 10];
    }
}
