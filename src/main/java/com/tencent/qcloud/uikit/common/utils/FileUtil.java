/*
 * Computes the kit's video and image directory paths under the app's internal files directory.
 * initPath creates both, while the path getters create nothing, so initPath must run before files
 * are written there.
 */
package com.tencent.qcloud.uikit.common.utils;

import com.tencent.qcloud.uikit.TUIKit;

import java.io.File;

/**
 * 聊天组件的本地文件目录
 */
public class FileUtil {

    public static String getVideoDir() {
        return new File(TUIKit.getAppContext().getFilesDir(), "tuikit/video").getPath();
    }

    public static String getImageDir() {
        return new File(TUIKit.getAppContext().getFilesDir(), "tuikit/image").getPath();
    }

    /**
     * 建好图片、视频目录
     */
    public static void initPath() {
        new File(getVideoDir()).mkdirs();
        new File(getImageDir()).mkdirs();
    }
}
