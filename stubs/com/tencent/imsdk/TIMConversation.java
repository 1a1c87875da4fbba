// Stand-in for the Tencent IM SDK's TIMConversation (Android-only native SDK, can't run on the JVM): a chat kept in
// memory. Sending stores the message here and reports success; messages from others (TIMManager.receive) are unread
// until the conversation is marked read. Callbacks come on the main thread.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {

    private static final int ERR_NOT_LOGGED_IN = 6014;

    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private long unread;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public long getUnreadMessageNum() {
        return unread;
    }

    boolean hasMessages() {
        return !messages.isEmpty();
    }

    long lastMessageTime() {
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).timestamp();
    }

    void clearMessages() {
        messages.clear();
        unread = 0;
    }

    void received(TIMMessage msg) {
        messages.add(msg);
        unread++;
    }

    boolean removeMessage(TIMMessage msg) {
        return messages.remove(msg);
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        final String user = TIMManager.getInstance().getLoginUser();
        if (user != null) {
            msg.sent(this, user);
            messages.add(msg);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    callBack.onError(ERR_NOT_LOGGED_IN, "not logged in");
                } else {
                    callBack.onSuccess(msg);
                }
            }
        });
    }

    /** Up to count messages older than lastMsg (or the newest, when null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> callBack) {
        int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
        if (end < 0) {
            end = messages.size();
        }
        final List<TIMMessage> result = new ArrayList<>();
        for (int i = end - 1; i >= 0 && result.size() < count; i--) {
            result.add(messages.get(i));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(result);
            }
        });
    }

    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        getMessage(count, lastMsg, callBack);
    }

    public void setReadMessage(TIMMessage lastMsg, final TIMCallBack callBack) {
        unread = 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }
}
