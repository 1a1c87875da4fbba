/*
 * Reads a whole file into a UTF-8 string and overwrites a file with a UTF-8 string. I/O errors are
 * only printed: read returns null, and write returns with no signal.
 */
package com.renrevia.app.folk.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文本文件的读写（UTF-8）。
 */
public class IOUtils {

    /**
     * 读出文件全部文字，文件不存在或读取失败时返回 null。
     */
    public static String read(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                // All bytes are collected first and decoded once at the end. This way a multi-byte
                // character split across two 4096-byte reads is not broken.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return out.toString("UTF-8");
            } finally {
                // Closes the stream whether reading succeeds or throws.
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 以 text 覆盖文件内容，目录不存在时先创建。
     */
    public static void write(File file, String text) {
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                // If the folder cannot be made, the FileOutputStream below throws and the error is
                // only printed.
                dir.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Null text writes an empty file, so any old content is cleared.
                out.write((text == null ? "" : text).getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
