/*
 * Wraps one PopupWindow that is sized to its content and shown below an anchor view.
 */
package com.renrevia.app.folk.common.workstation.utils;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 下拉菜单：把 contentView 放进可点外部关闭的 PopupWindow
 */
public class PopupWindowHelper {

    private PopupWindow mPopupWindow;

    public PopupWindowHelper(View contentView) {
        // The final true makes the popup focusable.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that touches outside the popup dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOutsideTouchable(true);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public void dismiss() {
        // Checked first so that dismiss can be called when the popup is already hidden.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
