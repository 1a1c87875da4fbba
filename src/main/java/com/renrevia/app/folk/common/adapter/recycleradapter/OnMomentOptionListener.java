/*
 * Callback that receives the list position of the tapped item.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

/**
 * 动态条目右上角的 "更多" 按钮被点击。
 */
public interface OnMomentOptionListener {
    void onOption(int position);
}
