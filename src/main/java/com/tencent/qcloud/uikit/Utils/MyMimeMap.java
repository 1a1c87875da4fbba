/*
 * Maps a file to a MIME type from its extension, using the platform MimeTypeMap singleton.
 */
package com.tencent.qcloud.uikit.Utils;

import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 按文件扩展名取 MIME 类型，未知类型用通配类型
 */
public class MyMimeMap {

    public static String getMimeTypeFromFile(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            // Lowercased so that "PDF" and "pdf" look up alike.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        }
        return type != null ? type : "*/*";
    }
}
