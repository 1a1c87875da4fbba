/*
 * Pull-to-refresh container that only forwards its three constructors to PtrClassicFrameLayout.
 * The horizontal-swipe behavior comes from the caller calling disableWhenHorizontalMove(true), not
 * from code here.
 */
package com.renrevia.app.folk.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 下拉刷新容器，配合 disableWhenHorizontalMove(true) 使用：左右滑动内容（如轮播图）时不触发下拉。
 */
public class FixScrollerPtrFrameLayout extends PtrClassicFrameLayout {

    public FixScrollerPtrFrameLayout(Context context) {
        super(context);
    }

    public FixScrollerPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixScrollerPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
