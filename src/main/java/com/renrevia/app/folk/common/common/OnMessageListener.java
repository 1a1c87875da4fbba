/*
 * Notifies the listener of the new total unread count as an int.
 */
package com.renrevia.app.folk.common.common;

/**
 * 会话列表的未读总数变化。
 */
public interface OnMessageListener {
    void onUnread(int unread);
}
