/*
 * Callback giving the position of a clicked option in a list.
 */
package com.renrevia.app.folk.common.utils.interfaces;

/**
 * 选项列表中某一项被点击。
 */
public interface CostomOnclickListener {
    void onClick(int position);
}
