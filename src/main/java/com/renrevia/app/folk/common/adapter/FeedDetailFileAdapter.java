/*
 * Shows each attachment as an 80 dp square, center-cropped image loaded with Glide. The remote URL
 * is used when it is set, and the local file path is used otherwise. The same placeholder image
 * covers both loading and failure.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;

import java.util.List;

/**
 * 线索附件的图片格子：有网址时显示网址的图片，否则显示本地文件。列表由界面修改后刷新。
 */
public class FeedDetailFileAdapter extends BackedListAdapter<FileBean> {

    public FeedDetailFileAdapter(List<FileBean> data, Context context) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is the ImageView built below, so it can be reused directly.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // 80 dp converted to pixels: at density 2.0 the cell is 160 by 160 pixels.
            int size = (int) (context.getResources().getDisplayMetrics().density * 80);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        FileBean bean = data.get(position);
        // A null or empty URL falls back to the local file path.
        String path = TextUtils.isEmpty(bean.getUrl()) ? bean.getFilePath() : bean.getUrl();
        Glide.with(context).load(path).placeholder(R.drawable.ic_placeholder_1).error(R.drawable.ic_placeholder_1).into(imageView);
        return imageView;
    }
}
