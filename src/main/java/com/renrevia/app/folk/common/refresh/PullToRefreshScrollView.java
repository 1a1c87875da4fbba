/*
 * Supplies a plain ScrollView as the refreshable content and tells PullToRefreshBase when it sits
 * at the top or the bottom. Those two checks decide whether a drag is taken as a pull.
 */
package com.renrevia.app.folk.common.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 内容为 ScrollView 的下拉刷新、上拉加载容器；内容视图用 getRefreshableView().addView 放入。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // The attrs are not passed on, so XML attributes on this view do not reach the ScrollView.
        return new ScrollView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        // The content counts as at the top only when it is scrolled exactly to 0.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        ScrollView scrollView = getRefreshableView();
        View child = scrollView.getChildAt(0);
        // The content counts as at the bottom when the visible bottom reaches the child's height;
        // for example, 1200 + 800 >= 2000 is true. A ScrollView with no child is always treated as
        // at the bottom.
        return child == null || scrollView.getScrollY() + scrollView.getHeight() >= child.getHeight();
    }
}
