/*
 * Produces bitmaps from a video file's frame or from a view's drawing. A view can be drawn either
 * after forcing measure and layout at a fixed size, or at its current size.
 */
package com.renrevia.app.folk.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;

public class BitmapUtil {

    /**
     * 本地视频的缩略图。
     */
    public static Bitmap getLocalVideoThumbnail(String videoPath) {
        // MINI_KIND asks for the smaller thumbnail size. The framework returns null if no frame
        // can be read.
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /**
     * 把未显示的 View 按给定宽高（像素）排版后画成图片，如地图标注的图标。
     */
    public static Bitmap getViewBitmap(View view, int width, int height) {
        // Exact specs force the given size whatever the view's own layout params say. Layout must
        // follow measure before draw, or the view has no bounds.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 把界面上已显示的 View 画成图片（保存二维码名片）。
     */
    public static Bitmap saveViewBitmap(View view) {
        // A view that has not been laid out has zero size, and createBitmap rejects zero
        // dimensions, so the bitmap is at least 1 by 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
