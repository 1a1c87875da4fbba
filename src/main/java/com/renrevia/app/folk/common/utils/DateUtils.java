/*
 * Inherits the shared formatting methods and adds two more, each building a new SimpleDateFormat
 * per call in the device's default time zone.
 */
package com.renrevia.app.folk.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具。通用的格式化方法与通话模块的 DateUtils 共用，这里只补充主程序另外用到的两种格式。
 */
public class DateUtils extends com.rallavan.lib_tim_trtc.trtc.Utils.DateUtils {

    /**
     * 今天的日期，如 "5月8日 星期三"，首页日期栏使用。
     */
    public static String getDate() {
        // EEEE with Locale.CHINA gives the full Chinese weekday name, whatever the device
        // language.
        SimpleDateFormat f = new SimpleDateFormat("M月d日 EEEE", Locale.CHINA);
        return f.format(new Date());
    }

    /**
     * 13 位按毫秒、其余按秒，格式 "yyyy-MM-dd HH:mm"。
     */
    public static String getData03ForLong(long time) {
        SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String mTime = String.valueOf(time);
        // The digit count decides the unit. 1700000000000 (13 digits) is read as milliseconds,
        // while 1700000000 is multiplied by 1000. Any other length, including negatives, is read
        // as seconds.
        if (mTime.length() == 13) {
            return sdfTime.format(new Date(time));
        } else {
            return sdfTime.format(new Date(time * 1000L));
        }
    }
}
