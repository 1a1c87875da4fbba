// Stand-in for the Tencent IM SDK's TIMManager (Android-only native SDK, can't run on the JVM). Login and logout
// succeed locally and remember the user; conversations are kept in memory for the session. Messages from other users
// arrive through receive (what the IM server would push) and go to the message listeners. Callbacks come on the
// main thread.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {

    private static final int ERR_INVALID_PARAMETERS = 6017;
    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private String loginUser;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, TIMSdkConfig config) {
    }

    public void setUserConfig(TIMUserConfig config) {
    }

    public void login(final String identifier, String userSig, final TIMCallBack callBack) {
        if (!TextUtils.isEmpty(identifier)) {
            loginUser = identifier;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(identifier)) {
                    callBack.onError(ERR_INVALID_PARAMETERS, "identifier is empty");
                } else {
                    callBack.onSuccess();
                }
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        loginUser = null;
        for (TIMConversation conversation : conversations.values()) {
            conversation.clearMessages();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }

    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    /** The conversations that hold messages. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation conversation : conversations.values()) {
            if (conversation.hasMessages()) {
                list.add(conversation);
            }
        }
        return list;
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        TIMConversation conversation = conversations.get(type + "/" + peer);
        if (conversation != null) {
            conversation.clearMessages();
        }
        return true;
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
    }

    /** The app went to the background: the IM server would badge offline pushes with the param's unread count. */
    public void doBackground(TIMBackgroundParam param, TIMCallBack callBack) {
        succeed(callBack);
    }

    /** The app came back to the foreground: offline pushes stop. */
    public void doForeground(TIMCallBack callBack) {
        succeed(callBack);
    }

    private void succeed(final TIMCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * A message that sender sent in the conversation (type, peer) reaches this device, as the IM server pushes it:
     * kept there as unread and handed to the message listeners.
     */
    public void receive(TIMConversationType type, String peer, String sender, TIMMessage msg) {
        TIMConversation conversation = getConversation(type, peer);
        msg.sent(conversation, sender);
        conversation.received(msg);
        final List<TIMMessage> msgs = new ArrayList<>();
        msgs.add(msg);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener listener : new ArrayList<>(messageListeners)) {
                    listener.onNewMessages(msgs);
                }
            }
        });
    }
}
