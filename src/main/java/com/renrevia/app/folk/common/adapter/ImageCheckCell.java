/*
 * Factory for square grid cells: a center-cropped image fills the cell, with a check box pinned to
 * the top-right corner. Adapters find the two views by child index, so the order they are added in
 * matters.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 选图格子：铺满的缩略图（第 0 个子视图），右上角不可点的勾选框（第 1 个子视图）。
 */
final class ImageCheckCell {

    private ImageCheckCell() {
    }

    static FrameLayout create(Context context, int size) {
        FrameLayout cell = new FrameLayout(context);
        // AbsListView params, because the cell is returned as a grid or list child.
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        CheckBox check = new CheckBox(context);
        // Not clickable or focusable, so taps reach the grid item instead of toggling the box on
        // its own.
        check.setClickable(false);
        check.setFocusable(false);
        cell.addView(check, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        return cell;
    }
}
