/*
 * A static holder for a single FloatLayout placed in a system overlay window. init must run first:
 * it creates the layout, sizes the window to the layout's live area, places it at the left edge
 * halfway down the screen and adds it. show, hide and isShow then toggle its visibility, and
 * removeFloatWindowManager detaches it. A pending message count is kept alongside and written to
 * the layout's content description by updataRedAndDialog.
 */
package com.renrevia.app.folk.common.ui.view.floatmenu;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 把悬浮球（FloatLayout）放到系统窗口上，贴在屏幕左侧中部；负责显示、隐藏与移除，并记录待查看的消息数。
 */
public class FloatWindowManager {

    private static WindowManager sWindowManager;
    private static FloatLayout sFloatLayout;
    /**
     * Pending message count; changes to it show up only when updataRedAndDialog runs.
     */
    private static int sObtainNumber;

    public static void init(Context context) {
        sWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        sFloatLayout = new FloatLayout(context);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlays, while older
        // versions use TYPE_PHONE. Both need the draw-over-other-apps permission.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the window behind and touches outside the ball
        // reach other windows.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With START|TOP gravity, x and y are offsets from the top-left corner, so the ball's top
        // edge sits at half the screen height, e.g. 960 on a 1920 px screen.
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = sFloatLayout.getLiveRectWidth();
        params.height = sFloatLayout.getLiveRectHeight();
        params.x = 0;
        params.y = context.getResources().getDisplayMetrics().heightPixels / 2;
        sFloatLayout.setWindowParams(params);
        sFloatLayout.setWindowManager(sWindowManager);
        sWindowManager.addView(sFloatLayout, params);
    }

    public static FloatLayout getView() {
        return sFloatLayout;
    }

    public static void removeFloatWindowManager() {
        // The view is removed only while it is attached. The reference is cleared either way, so
        // show, hide and updates do nothing until init runs again.
        if (sWindowManager != null && sFloatLayout != null && sFloatLayout.getParent() != null) {
            sWindowManager.removeView(sFloatLayout);
        }
        sFloatLayout = null;
    }

    public static void hide() {
        if (sFloatLayout != null) {
            sFloatLayout.setVisibility(View.GONE);
        }
    }

    public static void show() {
        if (sFloatLayout != null) {
            sFloatLayout.setVisibility(View.VISIBLE);
        }
    }

    public static boolean isShow() {
        return sFloatLayout != null && sFloatLayout.getVisibility() == View.VISIBLE;
    }

    public static void addObtainNumber(Context context) {
        sObtainNumber++;
    }

    public static void setObtainNumber(Context context, int number) {
        sObtainNumber = number;
    }

    /**
     * 按待查看的消息数更新悬浮球的说明文字（无障碍读出）并重绘。
     */
    public static void updataRedAndDialog(Context context) {
        if (sFloatLayout != null) {
            // A count of 3 gives "有3条新消息", and zero or less clears the description.
            sFloatLayout.setContentDescription(sObtainNumber > 0 ? "有" + sObtainNumber + "条新消息" : null);
            sFloatLayout.invalidate();
        }
    }
}
