package com.tencent.qcloud.uikit.business.chat.model;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.uikit.common.Bean.DataBeanRefreshChatMessage;
import com.tencent.qcloud.uikit.common.utils.CacheUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BaseChatManager {

    /**
     * 拉取这些账号的资料写入联系人缓存，然后刷新聊天界面，让发送人显示昵称
     */
    public static void upDataContactInfo(List<String> tImUserIds, final TIMConversation conversation) {
        TIMFriendshipManager.getInstance().getUsersProfile(tImUserIds, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                for (TIMUserProfile profile : profiles) {
                    CacheUtils.updateContactToCache(profile);
                }
                EventBus.getDefault().postSticky(new DataBeanRefreshChatMessage());
            }
        });
    }
}
