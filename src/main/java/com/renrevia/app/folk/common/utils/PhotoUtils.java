/*
 * Image file helpers. They read a bitmap from disk, stamp watermark text onto a copy of a bitmap,
 * and write a bitmap as JPEG into the app cache. They also list gallery images newest first. The
 * watermark and save steps can be chained: drawTextToRightBottom's result is meant to be passed to
 * saveBitmap.
 */
package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.MediaStore;

import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.bean.ImageModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoUtils {

    /**
     * 读出图片文件，文件不存在或无法解码时返回 null。
     */
    public static Bitmap getDiskBitmap(Context context, String path) {
        // The existence check returns early for a null path or missing file. Otherwise decodeFile
        // decodes the image at full size and yields null if the file cannot be decoded.
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 在图片右下角加上水印文字（如 "夷陵一家亲 2019-05-08 10:20"），返回新图片。
     */
    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text) {
        if (bitmap == null) {
            return null;
        }
        // Drawing happens on a mutable ARGB_8888 copy, so the caller's bitmap is not modified.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // The text scales with image width and never drops below 12 px; for example, a 1080 px
        // wide image gets 36 px text and an 18 px margin.
        paint.setTextSize(Math.max(12f, result.getWidth() / 30f));
        // The black shadow keeps the white text readable on light areas of the photo.
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        float margin = paint.getTextSize() / 2;
        // The text's right edge ends one margin from the right border. Text wider than the image
        // gets a negative x and is cut off on the left.
        float x = result.getWidth() - paint.measureText(text) - margin;
        // y is the text baseline, one margin above the bottom edge.
        float y = result.getHeight() - margin;
        canvas.drawText(text, x, y, paint);
        return result;
    }

    /**
     * 以 jpg 存入缓存目录的 watermark 子目录，文件名为 name，返回路径；失败返回 null。
     */
    public static String saveBitmap(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return null;
        }
        // Depends on BesafeApplication.applicationContext being set before the first call.
        File dir = new File(BesafeApplication.applicationContext.getCacheDir(), "watermark");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A file that already has this name is overwritten.
        File file = new File(dir, name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 90; any transparency in the bitmap is not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 手机相册中的全部图片，最新的在前。
     */
    public static List<ImageModel> getAllImages(Context context) {
        List<ImageModel> list = new ArrayList<>();
        // Only the file path column is read, and rows are ordered by DATE_ADDED descending.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor yields an empty list, not null.
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Media rows whose file has been deleted since indexing are skipped.
            if (path != null && new File(path).exists()) {
                ImageModel model = new ImageModel();
                model.setImagePath(path);
                list.add(model);
            }
        }
        cursor.close();
        return list;
    }
}
