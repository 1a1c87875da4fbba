/*
 * Process-wide singleton that holds the last group chat to start, plus a helper that turns an IM
 * group member into an EaseUser.
 */
package com.tencent.qcloud.uikit.business.chat.group.model;

import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.tencent.qcloud.uikit.business.chat.view.ChatPanel;

/**
 * 持有当前打开的群聊，退出时停止它接收消息
 */
public class GroupChatManager {

    private static final GroupChatManager instance = new GroupChatManager();
    private ChatPanel mCurrentChat;

    public static GroupChatManager getInstance() {
        return instance;
    }

    public void setCurrentChat(ChatPanel chatPanel) {
        // Replaces any previous panel without destroying it.
        mCurrentChat = chatPanel;
    }

    public void destroyGroupChat() {
        if (mCurrentChat != null) {
            mCurrentChat.destroyChat();
            // Cleared after the panel is destroyed, so a second call does nothing.
            mCurrentChat = null;
        }
    }

    /**
     * IM群成员转为界面上的联系人
     */
    public static EaseUser TIMGroupMember2GroupMember(TIMGroupMemberInfo info) {
        // Only the member's user id is carried over; no other field of the member info is read.
        return new EaseUser(info.getUser());
    }
}
