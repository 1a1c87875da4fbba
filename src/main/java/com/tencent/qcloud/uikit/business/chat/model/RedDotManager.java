package com.tencent.qcloud.uikit.business.chat.model;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

/**
 * 红点：各会话的未读数。系统推送以固定账号（如 sys_push_0013）的单聊会话送达，
 * 所以模块的未读数就是该会话的未读消息数
 */
public class RedDotManager {

    public static long getUnreadNumC2C(String peer) {
        return TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getUnreadMessageNum();
    }

    public static long getUnreadNumGroup(String groupId) {
        return TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId).getUnreadMessageNum();
    }

    /**
     * 把该单聊会话的消息全部标为已读
     */
    public static void setReadMessage(String peer) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);
        conversation.setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }
}
