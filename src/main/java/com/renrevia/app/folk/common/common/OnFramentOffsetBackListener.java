/*
 * Reports a page's position and its next paging offset after it loads.
 */
package com.renrevia.app.folk.common.common;

/**
 * 子页面加载完一页后告诉所在界面自己的位置和新的分页偏移。
 */
public interface OnFramentOffsetBackListener {
    void onOffsetBack(int position, int offset);
}
