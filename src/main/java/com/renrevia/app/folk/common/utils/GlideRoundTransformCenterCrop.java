/*
 * Works in two steps: TransformationUtils.centerCrop scales and crops the source to the target
 * size, then GlideRoundTransform.roundCrop rounds the corners by 4dp.
 */
package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide 先居中裁剪填满，再切 4dp 圆角。
 */
public class GlideRoundTransformCenterCrop extends BitmapTransformation {

    private final float radius = Resources.getSystem().getDisplayMetrics().density * 4;

    public GlideRoundTransformCenterCrop(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A pooled bitmap of the target size is offered for the crop to draw into. It may be null,
        // in which case centerCrop creates its own.
        Bitmap cropped = TransformationUtils.centerCrop(pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888), toTransform, outWidth, outHeight);
        return GlideRoundTransform.roundCrop(pool, cropped, radius);
    }

    @Override
    public String getId() {
        // The key is the class name only, since the radius is the same for every instance.
        return getClass().getName();
    }
}
