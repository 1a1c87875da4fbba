/*
 * Pairs a file path with one of four FileCategory values. Both fields are public and unchecked,
 * and either may be null.
 */
package com.renrevia.app.folk.common.bean;

import java.io.Serializable;

public class FileInfo implements Serializable {
    public String filePath;
    public FileInfo.FileCategory category;

    public enum FileCategory {
        Music, Picture, Video, Apk
    }
}
