/*
 * Queries the free space on external storage through StatFs. Dividing bytes by 1024 twice
 * truncates, so less than one MB returns 0.
 */
package com.renrevia.app.folk.common.utils;

import android.os.Environment;
import android.os.StatFs;

public class ADIWebUtils {

    /**
     * 外部存储的剩余空间，单位 MB。
     */
    public static long getSDFreeSize() {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return sf.getAvailableBytes() / 1024 / 1024;
    }
}
