/*
 * Callback fired when an item of a long-press pop-up menu is chosen.
 */
package com.renrevia.app.folk.common.utils;

/**
 * 长按弹出菜单中的一项被点击：被操作的数据、所在位置、上级位置与对象 id。
 */
public interface PopActionClickListener {
    void onActionClick(Object data, int pos, int parentPos, long id);
}
