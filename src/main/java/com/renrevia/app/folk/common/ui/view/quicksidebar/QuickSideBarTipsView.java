/*
 * Shows one large letter in a tinted 56 dp circle pinned to the top-right. setText moves the
 * circle vertically so that its center follows the given y.
 */
package com.renrevia.app.folk.common.ui.view.quicksidebar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 字母索引条旁的大字母提示，显示在所按字母的高度上。
 */
public class QuickSideBarTipsView extends FrameLayout {

    private final TextView mTipView;

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTipView = new TextView(context);
        mTipView.setTextColor(Color.WHITE);
        mTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        mTipView.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.parseColor("#994A90E2"));
        mTipView.setBackground(bg);
        // 56 dp converted to pixels. The layout params' height holds this value, and setText uses
        // it to center the circle.
        int size = (int) (56 * density);
        addView(mTipView, new LayoutParams(size, size, Gravity.END | Gravity.TOP));
    }

    /**
     * position is not read here. y is measured from the top of this view.
     */
    public void setText(String letter, int position, float y) {
        mTipView.setText(letter);
        LayoutParams lp = (LayoutParams) mTipView.getLayoutParams();
        // Centers the circle on y, clamped at 0. Example: y 20 with a 168 px circle gives -64, so
        // topMargin becomes 0.
        lp.topMargin = (int) Math.max(0, y - lp.height / 2f);
        mTipView.setLayoutParams(lp);
    }
}
