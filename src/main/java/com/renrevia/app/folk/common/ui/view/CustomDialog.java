/*
 * A Dialog with a given theme whose content is inflated from a layout resource once, in the
 * constructor; getCustomView returns that root for finding child views.
 */
package com.renrevia.app.folk.common.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 以给定样式和布局创建的对话框，getCustomView() 取布局根视图查找其中的控件。
 */
public class CustomDialog extends Dialog {

    private final View mCustomView;

    public CustomDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        // Inflated with no parent, so the root's own layout_ attributes are not applied and the
        // dialog window decides its size.
        mCustomView = LayoutInflater.from(context).inflate(layoutResId, null);
        setContentView(mCustomView);
    }

    public View getCustomView() {
        return mCustomView;
    }
}
