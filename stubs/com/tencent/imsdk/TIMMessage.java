// Stand-in for the Tencent IM SDK's TIMMessage (Android-only native SDK, can't run on the JVM): a message's parts, and
// once sent or received, its sender, time and conversation.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final String msgId = String.valueOf(NEXT_ID.getAndIncrement());
    private final List<TIMElem> elements = new ArrayList<>();
    private long timestamp = System.currentTimeMillis() / 1000;
    private String sender;
    private TIMConversation conversation;

    /** Returns 0 when the part was added. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public String getMsgId() {
        return msgId;
    }

    /** Seconds since the epoch. */
    public long timestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    /** Sent by the user logged in now (others' messages come through TIMManager.receive). */
    public boolean isSelf() {
        return sender != null && sender.equals(TIMManager.getInstance().getLoginUser());
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public boolean remove() {
        return conversation != null && conversation.removeMessage(this);
    }

    void sent(TIMConversation conversation, String sender) {
        this.conversation = conversation;
        this.sender = sender;
        this.timestamp = System.currentTimeMillis() / 1000;
    }
}
