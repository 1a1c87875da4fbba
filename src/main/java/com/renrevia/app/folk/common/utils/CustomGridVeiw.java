/*
 * Only forwards both constructors to NonScrollGridView and adds nothing else. The two-argument
 * constructor lets it be inflated from XML.
 */
package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.renrevia.app.folk.common.ui.view.NonScrollGridView;

/**
 * 放在滚动视图中的网格，按全部条目的高度展开（与 NonScrollGridView 相同）。
 */
public class CustomGridVeiw extends NonScrollGridView {

    public CustomGridVeiw(Context context) {
        super(context);
    }

    public CustomGridVeiw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
