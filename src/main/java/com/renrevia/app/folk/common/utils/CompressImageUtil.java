/*
 * Decodes the image in two passes. A bounds-only read gives the size, then a subsampled decode
 * plus an exact scale bring the long side to at most 1280, and the result is written as a JPEG
 * into the cache's "compress" folder. Each failure (unknown size, failed decode, failed write)
 * hands back the source file unchanged.
 */
package com.renrevia.app.folk.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renrevia.app.folk.common.BesafeApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片：长边不超过 1280 像素，jpg 质量 80，存入缓存目录；压缩失败时返回原文件。
 */
public class CompressImageUtil {

    private static final int MAX_SIDE = 1280;

    public static File scal(String path) {
        File source = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            return source;
        }
        int sample = 1;
        // The sample size doubles only while halving again would still leave at least 1280, so the
        // decoded long side stays at or above the limit. For 5000 px: 5000/2 = 2500 gives sample
        // 2, and 5000/4 = 1250 stops the loop.
        while (longSide / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return source;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_SIDE) {
            float scale = (float) MAX_SIDE / side;
            // The exact scale finishes the job. For example, 2500×1875 with scale 0.512 becomes
            // 1280×960.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        File dir = new File(BesafeApplication.applicationContext.getCacheDir(), "compress");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is "c_", the current milliseconds, then the source name with its last extension
        // removed, always ending in ".jpg".
        File target = new File(dir, "c_" + System.currentTimeMillis() + "_" + source.getName().replaceAll("\\.\\w+$", "") + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(target);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            if (!ok) {
                target.delete();
                return source;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return source;
        }
        return target;
    }
}
