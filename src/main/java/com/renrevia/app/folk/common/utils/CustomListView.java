/*
 * Only forwards both constructors to NonScrollListView and adds nothing else. The two-argument
 * constructor lets it be inflated from XML.
 */
package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.renrevia.app.folk.common.ui.view.NonScrollListView;

/**
 * 放在滚动视图中的列表，按全部条目的高度展开（与 NonScrollListView 相同）。
 */
public class CustomListView extends NonScrollListView {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
