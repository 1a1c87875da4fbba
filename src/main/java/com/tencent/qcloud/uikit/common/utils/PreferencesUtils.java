/*
 * Static helpers over one private SharedPreferences file named by PREFERENCE_NAME, fetched from
 * the given Context on every call. Every put writes through commit, which saves to disk before
 * returning and reports success, so it blocks the calling thread. Missing keys read as null for
 * strings, 0 for ints and longs, or the caller's default.
 */
package com.tencent.qcloud.uikit.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天组件与应用共用的键值存储（会话名称、联系人缓存、角标数等）
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "TUIKit";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        return getPreferences(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static boolean putInt(Context context, String key, int value) {
        return getPreferences(context).edit().putInt(key, value).commit();
    }

    /**
     * A stored 0 and a missing key both come back as 0.
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        return getPreferences(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        return getPreferences(context).getLong(key, 0L);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * Removes every key in the file, not only those this class wrote.
     */
    public static boolean clear(Context context) {
        return getPreferences(context).edit().clear().commit();
    }
}
