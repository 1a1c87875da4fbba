/*
 * PhotoView subclass for pinch and double-tap zoom. It has only the one-argument constructor, so
 * it is created in code.
 */
package com.renrevia.app.folk.common.utils;

import android.content.Context;

import uk.co.senab.photoview.PhotoView;

/**
 * 可双指缩放、双击放大的图片（大图预览）。
 */
public class ScalableImageView extends PhotoView {

    public ScalableImageView(Context context) {
        super(context);
    }
}
