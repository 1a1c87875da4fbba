/*
 * Draws a one-pixel light gray line under each visible list item, in the one pixel reserved below
 * every item. The horizontal inset comes from static fields that are read once, in the
 * constructor.
 */
package com.renrevia.app.folk.common.ui.view.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表条目之间 1 像素的分隔线，左右各缩进 paddingLeft、paddingRight 像素（创建前设置）。
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * These are shared by all instances, and changing them affects only decorations created
     * afterward.
     */
    public static int paddingLeft = 0;
    public static int paddingRight = 0;

    private final Paint mPaint = new Paint();
    private final int mLeft;
    private final int mRight;

    public DividerDecoration(Context context) {
        mPaint.setColor(Color.parseColor("#EEEEEE"));
        mLeft = paddingLeft;
        mRight = paddingRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves one pixel below each item, matching the height of the rectangle drawn in
        // onDraw.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - mRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line fills the pixel that getItemOffsets reserved under this child.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + 1, mPaint);
        }
    }
}
