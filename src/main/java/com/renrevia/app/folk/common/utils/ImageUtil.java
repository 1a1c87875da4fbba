/*
 * Loads a remote image into an ImageView through Glide, showing one drawable resource while
 * loading and another if loading fails. The image is always center-cropped, either to a requested
 * pixel size or to the view's own size.
 */
package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

public class ImageUtil {

    /**
     * 按给定像素大小加载图片（未给大小时按控件自身大小），加载中与失败时显示对应的图片。
     */
    public static void load(Context context, String url, int placeholderId, int errorId, ImageView imageView, int width, int height) {
        // The placeholder and error drawables are resource ids, so both must name existing
        // drawables.
        DrawableRequestBuilder<String> request = Glide.with(context).load(url).placeholder(placeholderId).error(errorId);
        (width > 0 && height > 0 ? request.override(width, height) : request).centerCrop().into(imageView);
    }
}
