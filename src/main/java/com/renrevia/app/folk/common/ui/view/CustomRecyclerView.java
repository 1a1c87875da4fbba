/*
 * A RecyclerView that lays out all of its items at full height and leaves scrolling to the
 * enclosing scroll view.
 */
package com.renrevia.app.folk.common.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 放在滚动视图中的 RecyclerView：按全部条目的高度展开，交给外层滚动。
 */
public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Nested scrolling is turned off so that drags and flings move the outer scroll view
        // instead of being shared with this list.
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // A large AT_MOST bound, shifted clear of the mode bits, makes every item be measured and
        // the total height reported.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
