/*
 * Plain RecyclerView with the two usual constructors and nothing added. It is used as the list
 * inside FixScrollerPtrFrameLayout.
 */
package com.renrevia.app.folk.common.view.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 放在 FixScrollerPtrFrameLayout 中的列表。
 */
public class FixScrollerRecyclerView extends RecyclerView {

    public FixScrollerRecyclerView(Context context) {
        super(context);
    }

    public FixScrollerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
