/*
 * Checks a Baidu location result's type code against the success codes. A null result counts as a
 * failure.
 */
package com.renrevia.app.folk.common.utils;

import com.baidu.location.BDLocation;

public class BaiduLocUtils {

    /**
     * 定位是否成功：GPS 定位（61）、网络定位（161）或离线定位（66）。
     */
    public static boolean isLocSuccess(BDLocation location) {
        if (location == null) {
            return false;
        }
        int type = location.getLocType();
        return type == 61 || type == BDLocation.TypeNetWorkLocation || type == 66;
    }
}
