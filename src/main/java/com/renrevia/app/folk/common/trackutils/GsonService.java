/*
 * Parses JSON into the given class with a new Gson instance on each call. Only JsonSyntaxException
 * is caught, printed and turned into null, so other failures still reach the caller.
 */
package com.renrevia.app.folk.common.trackutils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 轨迹查询结果（JSON）的解析。
 */
public class GsonService {

    /**
     * 解析失败时返回 null。
     */
    public static <T> T parseJson(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
