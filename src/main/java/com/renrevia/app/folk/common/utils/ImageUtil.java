package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageUtil {

    /**
     * 按给定像素大小加载图片，加载中与失败时显示对应的图片。
     */
    public static void load(Context context, String url, int placeholderId, int errorId, ImageView imageView, int width, int height) {
        Glide.with(context).load(url).placeholder(placeholderId).error(errorId).override(width, height).centerCrop().into(imageView);
    }
}
