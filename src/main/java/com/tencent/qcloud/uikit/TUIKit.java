/*
 * Static entry point for the IM layer. init stores the context and configs, initializes the SDK,
 * installs status and connection listeners that look up the current IMEventListener on each event,
 * and registers one message listener. Each incoming message goes to onNewMessage. That method may
 * post an unknown-group event and then, for custom payloads from other users, post a call invite,
 * a call signal or an in-app push on the EventBus. appContext and baseConfigs are shared static
 * state, so init must run before messages arrive and before the getters return anything useful.
 */
package com.tencent.qcloud.uikit;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;
import com.tencent.qcloud.uikit.common.Bean.DataBeanCallSignal;
import com.tencent.qcloud.uikit.common.Bean.DataBeanImPush;
import com.tencent.qcloud.uikit.common.Bean.DataBeanCallInvite;
import com.tencent.qcloud.uikit.common.Bean.DataBeanUnknownGroup;
import com.tencent.qcloud.uikit.common.EaseConstant;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * 聊天组件入口：初始化IM SDK，并把连接、下线事件转给 BaseUIKitConfigs 中的 IMEventListener；
 * 收到的来电邀请与应用内推送发给主界面
 */
public class TUIKit {

    /**
     * Used by onNewMessage for the group preference lookup and for building call invites; null
     * until init runs.
     */
    private static Context appContext;
    private static BaseUIKitConfigs baseConfigs;
    /**
     * One static instance, so every init registers the same listener object.
     */
    private static final TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            for (TIMMessage msg : msgs) {
                onNewMessage(msg);
            }
            // Returning false leaves the messages unconsumed by this listener.
            return false;
        }
    };

    public static void init(Context context, int sdkAppID, BaseUIKitConfigs configs) {
        appContext = context;
        baseConfigs = configs;
        // The SDK is initialized before the user config and listeners are applied to it.
        TIMManager.getInstance().init(context, new TIMSdkConfig(sdkAppID));
        TIMUserConfig userConfig = new TIMUserConfig();
        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                // Each event looks up the listener at the moment it fires, and the event is
                // dropped when no configs or no listener are set; the three handlers below follow
                // the same rule.
                if (baseConfigs != null && baseConfigs.getIMEventListener() != null) {
                    baseConfigs.getIMEventListener().onForceOffline();
                }
            }

            @Override
            public void onUserSigExpired() {
                if (baseConfigs != null && baseConfigs.getIMEventListener() != null) {
                    baseConfigs.getIMEventListener().onUserSigExpired();
                }
            }
        });
        userConfig.setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                if (baseConfigs != null && baseConfigs.getIMEventListener() != null) {
                    baseConfigs.getIMEventListener().onConnected();
                }
            }

            @Override
            public void onDisconnected(int code, String desc) {
                if (baseConfigs != null && baseConfigs.getIMEventListener() != null) {
                    baseConfigs.getIMEventListener().onDisconnected(code, desc);
                }
            }

            @Override
            public void onWifiNeedAuth(String name) {
            }
        });
        TIMManager.getInstance().setUserConfig(userConfig);
        TIMManager.getInstance().addMessageListener(messageListener);
    }

    /**
     * 别人发来的自定义消息：通话邀请（APPLY_CONNECT）由主界面打开来电界面，对方的接听、拒绝、忙线、挂断交给通话界面；
     * 带 entityId 的是应用内推送（字段同离线推送），由主界面通知并提示；本地没有资料的群发来消息时，由主界面取群资料
     */
    private static void onNewMessage(TIMMessage msg) {
        TIMConversation conversation = msg.getConversation();
        // This check runs before the self and custom-element filter. So any message from a group
        // with no cached preference entry, including the user's own or plain text messages, posts
        // the event. It posts again for every such message until the group entry is written.
        if (conversation != null && conversation.getType() == TIMConversationType.Group
                && TextUtils.isEmpty(PreferencesUtils.getString(appContext, conversation.getPeer()))) {
            // 本地还没有资料的群（如刚被别人拉进的群）：主界面取群资料写入缓存，会话列表才有群名、能打开
            DataBeanUnknownGroup unknownGroup = new DataBeanUnknownGroup();
            unknownGroup.setConversionId(conversation.getPeer());
            EventBus.getDefault().post(unknownGroup);
        }
        // Past this point only messages from others whose first element is custom are handled;
        // later elements are not read.
        if (msg.isSelf() || msg.getElementCount() == 0 || !(msg.getElement(0) instanceof TIMCustomElem)) {
            return;
        }
        JSONObject data;
        try {
            // The payload bytes are decoded with the platform default charset, and a payload that
            // is not a JSON object ends handling silently.
            data = new JSONObject(new String(((TIMCustomElem) msg.getElement(0)).getData()));
        } catch (JSONException e) {
            return;
        }
        // optInt gives 0 for a missing or non-numeric type, so such payloads fall through to the
        // entityId check.
        if (data.optInt("type") == EaseConstant.APPLY_CONNECT) {
            DataBeanCallInvite invite = new DataBeanCallInvite(appContext);
            invite.setRoomId(data.optInt("roomId"));
            // The receiver of an invite is never the room owner, and the sender's id becomes the
            // conversation to answer.
            invite.setRoomOwner(false);
            invite.setConversionId(msg.getSender());
            invite.setCallType(data.optInt("callType"));
            EventBus.getDefault().post(invite);
        } else if (Arrays.asList(EaseConstant.LINE_IS_BUSY, EaseConstant.CONNECTED, EaseConstant.REFUSE,
                EaseConstant.HUNG_UP).contains(data.optInt("type"))) { // 对方的应答：通话界面据此更新
            DataBeanCallSignal signal = new DataBeanCallSignal();
            // REFUSE is posted as REFUSED, while busy, connected and hung-up types pass through
            // unchanged.
            signal.setType(data.optInt("type") == EaseConstant.REFUSE ? EaseConstant.REFUSED : data.optInt("type"));
            signal.setChatRoomId(data.optInt("roomId"));
            signal.setConversionId(msg.getSender());
            EventBus.getDefault().post(signal);
        } else if (data.has("entityId")) {
            DataBeanImPush push = new Gson().fromJson(data.toString(), DataBeanImPush.class);
            push.setMsg(msg);
            push.setAlert(true);
            EventBus.getDefault().post(push);
        }
    }

    /**
     * Null until init runs, as is getBaseConfigs.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static BaseUIKitConfigs getBaseConfigs() {
        return baseConfigs;
    }

    /**
     * 退出登录时调用：清空上一个账号的会话列表
     */
    public static void unInit() {
        // Only the session list is cleared; the SDK setup and the message listener stay in place.
        SessionManager.getInstance().destroySession();
    }
}
