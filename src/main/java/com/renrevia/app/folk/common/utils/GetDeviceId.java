/*
 * Reads the device's ANDROID_ID and packs it, together with brand, model and Android release, into
 * one JSON string.
 */
package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceId {

    /**
     * 设备标识（ANDROID_ID）。
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id becomes an empty string, so the deviceId field is always written.
        return id == null ? "" : id;
    }

    /**
     * 登录时上报的设备信息（JSON）：设备标识、品牌、型号、系统版本。
     */
    public static String getDeviceIdParams(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", getDeviceId(context));
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("osVersion", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
