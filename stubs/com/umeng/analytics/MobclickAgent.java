// Stand-in for Umeng's analytics SDK (an analytics service that sends to its vendor's servers, which can't be
// reached here): page and event calls are accepted and sent nowhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
    }
}
