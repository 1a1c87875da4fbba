// Stand-in for the Tencent IM SDK's TIMGroupManager (Android-only native SDK, can't run on the JVM). Group data lives
// on the app's own server, not here: each group asked for is answered with its id and the time of its last message
// here, the members asked for are taken as members, and a group's member list holds the user logged in. Answers come
// on the main thread.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManager {

    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void getGroupInfo(List<String> groupIds, final TIMValueCallBack<List<TIMGroupDetailInfoResult>> callBack) {
        final List<TIMGroupDetailInfoResult> infos = new ArrayList<>();
        for (String groupId : groupIds) {
            List<TIMConversation> withMessages = TIMManager.getInstance().getConversationList();
            long lastMsgTime = 0;
            for (TIMConversation conversation : withMessages) {
                if (conversation.getType() == TIMConversationType.Group && groupId.equals(conversation.getPeer())) {
                    lastMsgTime = conversation.lastMessageTime();
                }
            }
            infos.add(new TIMGroupDetailInfoResult(groupId, lastMsgTime));
        }
        post(callBack, infos);
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {
        List<TIMGroupMemberInfo> members = new ArrayList<>();
        String user = TIMManager.getInstance().getLoginUser();
        if (user != null) {
            members.add(new TIMGroupMemberInfo(user));
        }
        post(callBack, members);
    }

    public void getGroupMembersInfo(String groupId, List<String> identifiers,
                                    TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {
        List<TIMGroupMemberInfo> members = new ArrayList<>();
        for (String identifier : identifiers) {
            members.add(new TIMGroupMemberInfo(identifier));
        }
        post(callBack, members);
    }

    private static <T> void post(final TIMValueCallBack<T> callBack, final T value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(value);
            }
        });
    }
}
