/*
 * Shows a view in a focusable, wrap-content PopupWindow at a gravity and offset in its window, and
 * a tap outside dismisses it.
 */
package com.tencent.qcloud.uikit.common.utils;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopWindowUtil {

    /**
     * 在当前窗口的 (x, y) 处弹出 view，点外部消失
     */
    public static PopupWindow popupWindow(View view, int gravity, int x, int y) {
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        // showAtLocation needs a view in a window, so this uses the decor view when the context is
        // an Activity and otherwise the view's root.
        View anchor = view.getRootView();
        if (view.getContext() instanceof android.app.Activity) {
            anchor = ((android.app.Activity) view.getContext()).getWindow().getDecorView();
        }
        popupWindow.showAtLocation(anchor, gravity, x, y);
        return popupWindow;
    }
}
