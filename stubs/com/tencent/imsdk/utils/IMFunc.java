// Stand-in for the Tencent IM SDK's IMFunc (Android-only native SDK, can't run on the JVM): which maker built the
// device, from android.os.Build.
package com.tencent.imsdk.utils;

import android.os.Build;

public class IMFunc {

    private static boolean isBrand(String brand) {
        return brand.equalsIgnoreCase(Build.MANUFACTURER) || brand.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isBrandXiaoMi() {
        return isBrand("xiaomi");
    }

    public static boolean isBrandHuawei() {
        return isBrand("huawei");
    }

    public static boolean isBrandOppo() {
        return isBrand("oppo");
    }

    public static boolean isBrandVivo() {
        return isBrand("vivo");
    }
}
