/*
 * Caches news JSON as files under the app's external cache directory: one tag file, plus one file
 * per tag, type and page. init must run first, because it fills the static directory paths that
 * every other method builds on and creates the news, tag and data folders. Reading and writing go
 * through IOUtils on the composed path.
 */
package com.renrevia.app.folk.common.common;

import android.content.Context;

import com.renrevia.app.folk.common.utils.IOUtils;

import java.io.File;

public class NewsManager {

    private static final String DATA = "data";
    private static final String NEWS = "news";
    private static final String SUFFIX = ".json";

    private static final String SEPARATOR = File.separator;
    private static final String TAG_NAME = "tag";


    private static NewsManager sInstance;


    // 根目录
    private static String mBaseDir;
    // 标签数据根目录
    private static String mTagDir;
    // 新闻列表数据根目录
    private static String mDataDir;
    // 标签文件名
    private static String mTagName;


    public static void init(Context context) {
        File file = context.getExternalCacheDir();
        File newsDir = new File(file, NEWS);
        mBaseDir = newsDir.getAbsolutePath();
        mTagDir = new File(mBaseDir, TAG_NAME).getAbsolutePath();
        mDataDir = new File(mBaseDir, DATA).getAbsolutePath();
        mTagName = "tag" + SUFFIX;
        // 初始化文件目录
        initDir(mBaseDir);
        initDir(mTagDir);
        initDir(mDataDir);
    }

    /**
     * mkdirs also creates any missing parent folders.
     */
    private static void initDir(String dir) {
        File fp = new File(dir);
        if (!fp.exists()) {
            fp.mkdirs();
        }
    }

    public static void saveTag(String json) {
        final String path = getTagPath();
        IOUtils.write(new File(path), json);
    }

    public static String getTag() {
        final String path = getTagPath();
        return IOUtils.read(new File(path));
    }

    private static String getTagPath() {
        // Resolves to <base>/tag/tag.json, the same file as mTagDir joined with mTagName.
        return new StringBuilder(mBaseDir)
                .append(SEPARATOR)
                .append(TAG_NAME)
                .append(SEPARATOR)
                .append(TAG_NAME)
                .append(SUFFIX).toString();
    }

    public static void saveNews(String tag, String type, int page, String json) {
        final String path = getNewsPath(tag, type, page);
        IOUtils.write(new File(path), json);
    }

    public static String getNews(String tag, String type, int page) {
        final String path = getNewsPath(tag, type, page);
        return IOUtils.read(new File(path));
    }


    private static String getNewsPath(String tag, String type, int page) {
        // The parts are joined with .json between them, so tag a, type b and page 2 give
        // <data>/a.jsonb.json2.json.
        return new StringBuilder(mDataDir)
                .append(SEPARATOR)
                .append(tag)
                .append(SUFFIX)
                .append(type)
                .append(SUFFIX)
                .append(page)
                .append(SUFFIX).toString();
    }


}
