/*
 * Callbacks for the edit and delete buttons on a list row, given the row position.
 */
package com.renrevia.app.folk.common.utils.interfaces;

/**
 * 列表条目上的编辑、删除按钮。
 */
public interface ActionListener {
    void onEdite(int position);

    void onDelete(int position);
}
