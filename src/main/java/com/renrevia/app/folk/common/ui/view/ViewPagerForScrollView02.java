/*
 * A ViewPager whose height follows the registered view of the current page, so it can sit inside a
 * scroll view. Pages register their root views by position. resetHeight records the shown page and
 * requests a layout, and the next measure sizes the pager to that page.
 */
package com.renrevia.app.folk.common.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 放在滚动视图中的 ViewPager：高度随当前页内容变化。各页在创建视图时用 setObjectForPosition 登记自己的视图，
 * 切换页面时调用 resetHeight。
 */
public class ViewPagerForScrollView02 extends ViewPager {

    /**
     * Maps a page index to that page's root view; a position with no entry falls back to the
     * normal ViewPager measure.
     */
    private final Map<Integer, View> mChildrenViews = new HashMap<>();
    /**
     * The page to size by; set only through resetHeight and 0 by default.
     */
    private int mCurrent;

    public ViewPagerForScrollView02(Context context) {
        super(context);
    }

    public ViewPagerForScrollView02(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(View view, int position) {
        mChildrenViews.put(position, view);
    }

    public void resetHeight(int position) {
        mCurrent = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = mChildrenViews.get(mCurrent);
        if (child != null) {
            // The page is measured with unbounded height to find its natural height, which then
            // becomes the pager's exact height.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
