/*
 * Process-wide singleton for the current single chat. The panel registers itself when its chat
 * starts, and destroyC2CChat ends that chat once and clears the reference, so repeat calls do
 * nothing.
 */
package com.tencent.qcloud.uikit.business.chat.c2c.model;

import com.tencent.qcloud.uikit.business.chat.view.ChatPanel;

/**
 * 持有当前打开的单聊，退出时停止它接收消息
 */
public class C2CChatManager {

    private static final C2CChatManager instance = new C2CChatManager();
    private ChatPanel mCurrentChat;

    public static C2CChatManager getInstance() {
        return instance;
    }

    public void setCurrentChat(ChatPanel chatPanel) {
        // Overwrites any earlier panel without destroying it.
        mCurrentChat = chatPanel;
    }

    public void destroyC2CChat() {
        if (mCurrentChat != null) {
            mCurrentChat.destroyChat();
            mCurrentChat = null;
        }
    }
}
