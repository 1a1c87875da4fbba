/*
 * Turns an int into its decimal text, e.g. -5 becomes "-5".
 */
package com.renrevia.app.folk.common.utils;

public class NumberUtil {

    /**
     * 整数的显示文字，如 1 为 "1"。
     */
    public static String getFormatInteger(int value) {
        return String.valueOf(value);
    }
}
