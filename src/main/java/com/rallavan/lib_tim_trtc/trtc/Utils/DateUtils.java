/*
 * Formats timestamps for display and parses date text. Epoch values become fixed patterns or
 * relative labels, and date strings are trimmed, reparsed or compared. Each method builds its own
 * SimpleDateFormat in the default locale and time zone, so no formatter state is shared. Parse
 * failures either return the input unchanged or return null.
 */
package com.rallavan.lib_tim_trtc.trtc.Utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getTimeStr(Date curr) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return f.format(curr);
    }

    public static String getTime02Str(Date curr) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        return f.format(curr);
    }

    /**
     * Null and empty input both become an empty string; anything else is returned as is.
     */
    public static String getTimeStr(String timeStr) {

        if (TextUtils.isEmpty(timeStr)) {
            return "";
        }

        return timeStr;
    }

    /**
     * A time in the future gives a negative delta, which is below one minute and so shows as "刚刚".
     * Integer division truncates: a delta of 150000 ms gives 2分钟前, and 7200000 ms gives 2小时前.
     */
    public static String getFormatTime(long time) {

        long delta = System.currentTimeMillis() - time;

        String stamp = "";

        if (delta < 1L * 60 * 1000) {// 一分钟以内是刚刚
            stamp = "刚刚";
        } else if (delta < 60L * 60 * 1000) {// 一个小时以内是xx分钟前
            long m = delta / 1 / 60 / 1000;
            stamp = m + "分钟前";
        } else if (delta < 24L * 60 * 60 * 1000) {// 一天以内是xx小时前
            long h = delta / 1 / 60 / 60 / 1000;
            stamp = h + "小时前";
        } else {// 一天以后是日期
            // Past one day, the year is dropped only when the time falls in the current calendar
            // year.
            if (isCurrentYear(time)) {
                SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm");
                stamp = f.format(getDate(time));
            } else {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                stamp = f.format(getDate(time));
            }
        }
        return stamp;
    }

    public static String getFormatTime02(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return f.format(getDate(time));
    }

    public static String getFormatTime03(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return f.format(getDate(time));
    }

    public static String getFormatTime04(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return f.format(getDate(time));
    }

    public static String getFormatTime07(long time) {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
        return f.format(getDate(time));
    }

    public static Date getDate(long time) {
        Date newTime = new Date();
        newTime.setTime(time);
        return newTime;
    }

    public static boolean isCurrentYear(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        // The clone keeps the current moment, so its year is compared after the original is moved
        // to the given time.
        Calendar calendarBak =(Calendar) calendar.clone();

        calendar.setTimeInMillis(timeInMillis);

        int year1 = calendar.get(Calendar.YEAR);
        int year2 = calendarBak.get(Calendar.YEAR);

        return year1 == year2;
    }

    /**
     * Tries the input as epoch milliseconds first, then as "yyyy-MM-dd HH:mm:ss", then as
     * "yyyy-MM-dd HH:mm". If every attempt fails, or the input is null or empty, the original
     * string is returned.
     */
    public static String getFormatTime(String momentCreated) {

        long time = 0;

        if (!TextUtils.isEmpty(momentCreated)) {
            try {
                time = Long.parseLong(momentCreated);
                return getFormatTime(time);

            } catch (NumberFormatException e1) {
                try {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    final Date date = f.parse(momentCreated);
                    return getFormatTime(date.getTime());

                } catch (ParseException e) {
                    try {
                        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        final Date date = f.parse(momentCreated);
                        return getFormatTime(date.getTime());

                    } catch (ParseException e02) {
                        e02.printStackTrace();
                    }
                }
            }
        }
        return momentCreated;
    }

    public static String getDate(String s) {
        // Expects the English form produced by Date.toString. The parsed moment is reformatted in
        // the default time zone, and text that cannot be parsed comes back unchanged.
        SimpleDateFormat sdfInput = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
        Date date = null;
        try {
            date = sdfInput.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdfOutput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return date == null ? s : sdfOutput.format(date);
    }

    /**
     * Strings of at least 19 characters with two or more colons are cut at the last colon, so
     * "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd HH:mm". Shorter strings, or those with a single
     * colon, are returned unchanged.
     */
    public static String getYearMonthDayHourMinute(String str) {
        if (!TextUtils.isEmpty(str)) {
            int length_min = 19;
            if (str.length() >= length_min) {

                int index1 = str.indexOf(":");
                int index2 = str.lastIndexOf(":");

                if (index1 == index2) {
                    return str;

                } else {
                    return str.substring(0, index2);
                }
            }
        }
        return str;
    }

    public static String getDate03(String str) {

        if (!TextUtils.isEmpty(str)) {
            // With a threshold of 16, a full 16-character "yyyy-MM-dd HH:mm" has only one colon
            // and is kept whole.
            int length_min = 16;
            if (str.length() >= length_min) {

                int index1 = str.indexOf(":");
                int index2 = str.lastIndexOf(":");

                if (index1 == index2) {
                    return str;

                } else {
                    return str.substring(0, index2);
                }
            }
        }
        return str;
    }

    /**
     * Returns null when the text does not match, so callers must check the result.
     */
    public static Date getParseDate(String date) {
        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date parsed = null;
        try {
            parsed = sdfInput.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed;
    }

    public static String getMinuteAndSeconds(long mills) {
        // Minutes are not capped at 60: 3725000 ms gives 62 minutes and 5 seconds, shown as
        // "62:05".
        long mins = mills / 1000 / 60;
        long secs = mills % (60 * 1000) / 1000;
        return String.format("%d:%02d", mins, secs);
    }

    /**
     * Strips '-', ':' and spaces, then compares the remaining digits as numbers. The result is
     * true only when date1 is strictly later. This is meaningful only when both strings share the
     * same layout, and any other character makes Long.parseLong throw.
     */
    public static boolean compareTime(String date1, String date2) {

        String newDate1 = date1.replaceAll("\\-", "");
        newDate1 = newDate1.replaceAll("\\:", "");
        newDate1 = newDate1.replaceAll("\\ ", "");

        String newDate2 = date2.replaceAll("\\-", "");
        newDate2 = newDate2.replaceAll("\\:", "");
        newDate2 = newDate2.replaceAll("\\ ", "");

        long number1 = Long.parseLong(newDate1);
        long number2 = Long.parseLong(newDate2);

        if (number1 > number2) {
            return true;
        } else {
            return false;
        }
    }

    public static String getFormartTime05(String time) {

        String result = "";

        if (TextUtils.isEmpty(time)) {
            return time;
        }

        // The current year is taken from the first four characters of the formatted present time.
        String currentYear = getFormatTime03(System.currentTimeMillis()).substring(0, 4);
        Integer dateInt = Integer.valueOf(currentYear);
        Integer timeInt = Integer.valueOf(time.substring(0, 4));

        // An input from an earlier year keeps its full text. Otherwise the first five characters,
        // such as "yyyy-", are dropped. The input must start with four digits and be at least five
        // characters long, or parsing or substring throws.
        if (dateInt > timeInt) {
            result = time;

        } else {
            result = time.substring(5, time.length());
        }

        return result;
    }

    public static String getData06ForString(String time) {

        SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy.MM.dd HH:mm");

        // A 13-character value is treated as milliseconds; anything else is treated as seconds.
        // The 1000L factor makes the multiplication run in long arithmetic, so it does not
        // overflow int.
        if (time.length() == 13) {
            return sdfTime.format(new Date(toLong(time)));

        } else {
            return sdfTime.format(new Date(toInt(time) * 1000L));
        }
    }

    public static String getData06ForLong(long time) {
        SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        // The decimal length of the number picks the unit, exactly as in the String variant.
        String mTime = String.valueOf(time);

        if (mTime.length() == 13) {
            return sdfTime.format(new Date(toLong(mTime)));

        } else {
            return sdfTime.format(new Date(toInt(mTime) * 1000L));
        }
    }

    /**
     * 转化为long
     */
    public static long toLong(String obj) {
        // Any parse failure, including null or non-digit text, yields 0.
        try {
            return Long.parseLong(obj);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 转化为int
     */
    public static int toInt(Object obj) {
        // Null, the string "null" and text that nvl maps to "" all give 0. Other values go through
        // BigDecimal, so "12.7" gives 12 and non-numeric text throws NumberFormatException.
        if (obj == null)
            return 0;
        if (obj.equals("null"))
            return 0;
        if (nvl(obj).equals(""))
            return 0;
        return new BigDecimal(obj.toString()).intValue();
    }

    /**
     * 相当于Oracle的nvl函数，为空时返回特定字符串
     */
    public static String nvl(Object s) {
        // Null, and any object whose toString is "null", map to an empty string.
        return (s != null && !"null".equals(s.toString())) ? s.toString() : "";
    }

}
