package com.tencent.qcloud.uikit.business.session.model;

import android.text.TextUtils;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;
import com.tencent.qcloud.uikit.common.utils.CacheUtils;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话列表数据：从IM取单聊、群聊会话，名称取自应用缓存的联系人与群资料
 */
public class SessionManager {

    private static final SessionManager instance = new SessionManager();

    /**
     * 会话列表变化时收到新列表
     */
    public interface SessionListener {
        void onSessionsChanged(List<SessionInfo> sessions);
    }

    private final List<SessionInfo> mSessions = new ArrayList<>();
    private SessionListener mListener;

    public static SessionManager getInstance() {
        return instance;
    }

    public void setSessionListener(SessionListener listener) {
        mListener = listener;
    }

    public void loadSession(IUIKitCallBack callBack) {
        mSessions.clear();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            SessionInfo info = toSessionInfo(conversation);
            if (info != null) {
                mSessions.add(info);
            }
        }
        notifyChanged();
        if (callBack != null) {
            callBack.onSuccess(mSessions);
        }
    }

    /**
     * 更新这些会话的名称和未读数（列表中没有的加入）
     */
    public void onRefreshConversation(List<TIMConversation> conversations) {
        for (TIMConversation conversation : conversations) {
            SessionInfo info = toSessionInfo(conversation);
            if (info == null) {
                continue;
            }
            boolean replaced = false;
            for (int i = 0; i < mSessions.size(); i++) {
                SessionInfo old = mSessions.get(i);
                if (old.isGroup() == info.isGroup() && TextUtils.equals(old.getPeer(), info.getPeer())) {
                    mSessions.set(i, info);
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                mSessions.add(info);
            }
        }
        notifyChanged();
    }

    public void deleteSession(SessionInfo session) {
        TIMManager.getInstance().deleteConversationAndLocalMsgs(
                session.isGroup() ? TIMConversationType.Group : TIMConversationType.C2C, session.getPeer());
        for (int i = mSessions.size() - 1; i >= 0; i--) {
            SessionInfo old = mSessions.get(i);
            if (old.isGroup() == session.isGroup() && TextUtils.equals(old.getPeer(), session.getPeer())) {
                mSessions.remove(i);
            }
        }
        notifyChanged();
    }

    /**
     * 退出登录后清空
     */
    public void destroySession() {
        mSessions.clear();
        notifyChanged();
    }

    private void notifyChanged() {
        if (mListener != null) {
            mListener.onSessionsChanged(new ArrayList<>(mSessions));
        }
    }

    private SessionInfo toSessionInfo(TIMConversation conversation) {
        if (conversation == null || TextUtils.isEmpty(conversation.getPeer())) {
            return null;
        }
        TIMConversationType type = conversation.getType();
        if (type != TIMConversationType.C2C && type != TIMConversationType.Group) {
            return null;
        }
        SessionInfo info = new SessionInfo();
        String peer = conversation.getPeer();
        info.setPeer(peer);
        info.setGroup(type == TIMConversationType.Group);
        info.setUnRead(conversation.getUnreadMessageNum());
        info.setTitle(peer);
        if (info.isGroup()) {
            // 群资料由应用以 tim 群id 为键缓存（group_name、my_app_group_id）
            String json = PreferencesUtils.getString(TUIKit.getAppContext(), peer);
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if (!TextUtils.isEmpty(jo.optString("group_name"))) {
                        info.setTitle(jo.optString("group_name"));
                    }
                    info.setMyAppChatId(jo.optString("my_app_group_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            EaseUser user = CacheUtils.getUserInfo(peer);
            if (user != null) {
                if (!TextUtils.isEmpty(user.getUserRemark())) {
                    info.setTitle(user.getUserRemark());
                } else if (!TextUtils.isEmpty(user.getNick())) {
                    info.setTitle(user.getNick());
                }
            }
        }
        return info;
    }
}
