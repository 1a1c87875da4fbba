/*
 * Parses time text, either epoch milliseconds or one of two date-time patterns, into a Date. From
 * that it gives Unix seconds, or a Chinese hours-and-minutes duration between two times.
 */
package com.renrevia.app.folk.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * 时间文字（毫秒数，或 "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm"）转为秒数（鹰眼轨迹查询用），无法识别时为 0。
     */
    public static long getTimeSecond(String time) {
        Date date = parse(time);
        // Milliseconds are divided down to seconds, so "90000" gives 90.
        return date == null ? 0 : date.getTime() / 1000;
    }

    /**
     * 两个时间之间的时长，如 "1小时5分钟"，不足一分钟为 "0分钟"。
     */
    public static String getDurationStr(String start, String end) {
        Date startDate = parse(start);
        Date endDate = parse(end);
        if (startDate == null || endDate == null) {
            return "";
        }
        // Negative spans clamp to zero. Integer division drops leftover seconds, so 30 seconds
        // gives "0分钟".
        long minutes = Math.max(0, endDate.getTime() - startDate.getTime()) / 60000;
        long hours = minutes / 60;
        StringBuilder sb = new StringBuilder();
        // Hours appear only when at least one is whole: 65 minutes gives "1小时5分钟", and 120 minutes
        // gives "2小时0分钟".
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        sb.append(minutes % 60).append("分钟");
        return sb.toString();
    }

    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        // A string made only of digits is read as epoch milliseconds.
        if (time.matches("\\d+")) {
            return new Date(Long.parseLong(time));
        }
        // The seconds pattern is tried first. A time without seconds fails it and then matches the
        // second pattern, read in the default time zone.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern).parse(time);
            } catch (ParseException e) {
                // 换下一种格式
            }
        }
        return null;
    }
}
