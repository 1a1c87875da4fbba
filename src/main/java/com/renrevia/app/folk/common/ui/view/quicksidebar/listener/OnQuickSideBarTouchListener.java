/*
 * Callbacks from QuickSideBarView: the new letter with its index and slot center y, and changes in
 * press state.
 */
package com.renrevia.app.folk.common.ui.view.quicksidebar.listener;

/**
 * 字母索引条的触摸：选中的字母及其位置，以及是否正在触摸。
 */
public interface OnQuickSideBarTouchListener {
    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
