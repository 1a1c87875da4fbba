/*
 * Presenter fixed to one C2CChatPanel at construction; through it, messages created on the device
 * are added to that panel's list.
 */
package com.tencent.qcloud.uikit.business.chat.c2c.presenter;

import com.tencent.qcloud.uikit.business.chat.c2c.view.C2CChatPanel;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;

public class C2CChatPresenter {

    /**
     * Final, so the presenter never switches to another panel.
     */
    private final C2CChatPanel mChatPanel;

    public C2CChatPresenter(C2CChatPanel chatPanel) {
        mChatPanel = chatPanel;
    }

    /**
     * 把消息加到本地消息列表末尾（不经IM发送）
     */
    public void addLocalC2CMessage(int status, MessageInfo msg) {
        mChatPanel.addMessage(msg);
    }
}
