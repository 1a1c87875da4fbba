/*
 * Static fields shared across the process; from_offline_push starts false and the rest start at 0
 * or null until set.
 */
package com.renrevia.app.folk.common.chatui.timchat.utils;

/**
 * 点离线推送启动应用时带来的数据，首页读取后打开对应的界面。
 */
public class OfflinePushDataUtils {
    public static long id;
    public static int type;
    public static String title;
    public static String url;
    public static boolean from_offline_push = false;
}
