/*
 * Tracks the last call time separately for the short and the long check. Each call updates its own
 * timestamp, so even a click reported as too fast restarts the interval.
 */
package com.renrevia.app.folk.common.utils;

/**
 * 防止连续点击：距上次点击不足间隔时返回 true。
 */
public class ButtonFastClick {

    private static long lastShortClickTime;
    private static long lastLongClickTime;

    /**
     * 500 毫秒内的重复点击。
     */
    public static synchronized boolean isFastDoubleClickShort() {
        long now = System.currentTimeMillis();
        // The first call compares against 0, so it is never reported as fast.
        boolean fast = now - lastShortClickTime < 500;
        lastShortClickTime = now;
        return fast;
    }

    /**
     * 1.5 秒内的重复点击（提交类按钮）。
     */
    public static synchronized boolean isFastDoubleClickLong() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastLongClickTime < 1500;
        lastLongClickTime = now;
        return fast;
    }
}
