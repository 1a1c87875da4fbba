package com.tencent.qcloud.uikit.business.chat.group.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.uikit.business.chat.group.model.GroupChatManager;
import com.tencent.qcloud.uikit.business.chat.view.ChatPanel;

/**
 * 群聊面板
 */
public class GroupChatPanel extends ChatPanel {

    public GroupChatPanel(Context context) {
        super(context);
    }

    public GroupChatPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected TIMConversationType getConversationType() {
        return TIMConversationType.Group;
    }

    @Override
    protected void onChatStarted() {
        GroupChatManager.getInstance().setCurrentChat(this);
    }
}
