/*
 * Shows one carousel page for the banner: createView builds a center-cropped ImageView and keeps
 * it in imageView, and UpdateUI loads the url into that same view with Glide. createView must
 * therefore run before UpdateUI on each holder. The placeholder resource is shown both while
 * loading and when loading fails.
 */
package com.renrevia.app.folk.common.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

/**
 * 轮播图的一页：按网址加载图片，加载中与失败时显示占位图。
 */
public class NetworkImageHolderView implements Holder<String> {

    private final int placeholder;
    /**
     * Set only by createView; UpdateUI always draws into the view the last createView call made.
     */
    private ImageView imageView;

    public NetworkImageHolderView(int placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String url) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }
}
