/*
 * Wraps Android SharedPreferences in static calls for writing, reading, removing and clearing
 * values. Each setter comes in two forms: one takes a file name and a Context, and the other
 * always writes to the "user" file through TUIKit's application context. Getters always take the
 * name and Context, so values saved by the short setters are read back by passing
 * SharedPrefTool.user as the name. Every write opens a fresh editor and calls commit(), which
 * writes to disk synchronously on the calling thread; its boolean result is discarded.
 */
package com.tencent.qcloud.uikit.Utils;

import android.content.Context;

import com.tencent.qcloud.uikit.TUIKit;

public class SharedPrefTool {
    /**
     * Name of the preferences file used by every overload that has no name parameter.
     */
    public static final String user = "user";
    public static final String flag = "flag";

    /**
     * Needs TUIKit to be initialised first, since the application context comes from it.
     */
    public static void putLongValue(String key,long data){
        TUIKit.getAppContext().getSharedPreferences(user, Context.MODE_PRIVATE).edit().putLong(key, data).commit();
    }

    public static void putLongValue(String name,Context context,String key,long data){
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putLong(key, data).commit();
    }

    public static void putFloatValue(String name,Context context,String key,float data){
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putFloat(key, data).commit();
    }

    public static void putFloatValue(String key,float data){
        TUIKit.getAppContext().getSharedPreferences(user, Context.MODE_PRIVATE).edit().putFloat(key, data).commit();
    }

    public static void putIntValue(String name,Context context,String key,int data){
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, data).commit();
    }

    public static void putIntValue(String key,int data){
        TUIKit.getAppContext().getSharedPreferences(user, Context.MODE_PRIVATE).edit().putInt(key, data).commit();
    }

    public static void putStringValue(String name,Context context,String key,String data){
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, data).commit();
    }

    public static void putStringValue(String key,String data){
        TUIKit.getAppContext().getSharedPreferences(user, Context.MODE_PRIVATE).edit().putString(key, data).commit();
    }

    public static void putBooleanValue(String name,Context context,String key,boolean data){
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(key, data).commit();
    }

    public static void putBooleanValue(String key,boolean data){
        TUIKit.getAppContext().getSharedPreferences(user, Context.MODE_PRIVATE).edit().putBoolean(key, data).commit();
    }

    public static long getLongValue(String name,Context context,String key){
        // A missing key reads as 0, so a stored 0 and an absent key look the same; getIntValue
        // behaves the same way.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static int getIntValue(String name,Context context,String key){
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * Reading a key stored with another type, such as an int written by putIntValue, makes
     * SharedPreferences throw ClassCastException instead of returning the default.
     */
    public static float getFloatValue(String name,Context context,String key,float defaultData){
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getFloat(key, defaultData);
    }

    public static boolean getBooleanValue(String name,Context context,String key,boolean defaultData){
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, defaultData);
    }

    public static String getStringValue(String name,Context context,String key){
        // A missing key gives an empty string rather than null.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    public static String getStringValue(String name,Context context,String key,String defaultString){
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defaultString);
    }

    public static void clear(String name,Context context){
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Removes every key in the "user" file, including keys that the long-form setters wrote under
     * that name.
     */
    public static void clear(){
        TUIKit.getAppContext().getSharedPreferences(user, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Removing a key that does not exist has no effect.
     */
    public static void remove(String name,Context context,String key){
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().remove(key).commit();
    }


}
