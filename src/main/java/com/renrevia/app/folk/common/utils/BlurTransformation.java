/*
 * A Glide transformation that draws the source into a bitmap reduced by sampling, then blurs it
 * with a horizontal pass and a vertical box pass over a copied pixel array. boxBlur keeps a
 * running sum per channel over a window that slides along each row or column, so a pass costs time
 * proportional to the pixel count whatever the radius. The result stays at the reduced size.
 */
package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 模糊（背景图）：先按 sampling 缩小，再做 radius 半径的方框模糊。
 */
public class BlurTransformation extends BitmapTransformation {

    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        super(context);
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // sampling must be positive. Example: 400x300 with sampling 4 gives 100x75, and each side
        // is at least 1 pixel.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas makes a full-size drawBitmap fill the reduced bitmap, and the filter
        // flag smooths the downscale.
        canvas.scale(1f / sampling, 1f / sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        // The radius is capped at half the shorter side and is at least 1. Example: radius 25 on
        // 100x75 stays 25, while on 30x20 it becomes 10.
        int r = Math.max(1, Math.min(radius, Math.min(width, height) / 2));
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // A horizontal pass followed by a vertical pass gives a square box blur of side 2r+1.
        boxBlur(pixels, width, height, r, true);
        boxBlur(pixels, width, height, r, false);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 一个方向的滑动窗口平均。
     */
    private static void boxBlur(int[] pixels, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            long a = 0, red = 0, g = 0, b = 0;
            // lo and hi bound the pixels currently in the sums. hi starting at -1 means the window
            // begins empty.
            int lo = 0, hi = -1;
            for (int i = 0; i < length; i++) {
                int from = Math.max(0, i - r);
                int to = Math.min(length - 1, i + r);
                // The window grows up to to first, then drops pixels left of from. Near the ends
                // the window is cut short instead of padded.
                while (hi < to) {
                    int c = line[++hi];
                    // The unsigned shift keeps alpha positive, so an opaque pixel adds 255 rather
                    // than a negative value.
                    a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                }
                while (lo < from) {
                    int c = line[lo++];
                    a -= c >>> 24; red -= (c >> 16) & 0xff; g -= (c >> 8) & 0xff; b -= c & 0xff;
                }
                // The divisor is the real window size. Example: r 2 at i 0 gives a window of 0 to
                // 2, so n is 3.
                int n = hi - lo + 1;
                // Results can go straight back into pixels because the sums read only from the
                // line copy.
                pixels[horizontal ? l * width + i : i * width + l] = (int) (a / n) << 24 | (int) (red / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
            }
        }
    }

    @Override
    public String getId() {
        // The id includes radius and sampling, so Glide caches each setting separately.
        return getClass().getName() + radius + "," + sampling;
    }
}
