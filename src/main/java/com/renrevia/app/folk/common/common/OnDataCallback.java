/*
 * Callback that receives the item of type T once its deletion is confirmed.
 */
package com.renrevia.app.folk.common.common;

/**
 * 删除确认后回调被删除的数据。
 */
public interface OnDataCallback<T> {
    void onDelete(T data);
}
