/*
 * Mutable record for a call signal: a chat room id, a conversation id, message text, a time held
 * as a String, and an int type. Setters store values unchecked, and the ints start at 0 and the
 * strings at null.
 */
package com.tencent.qcloud.uikit.common.Bean;

public class DataBeanCallSignal {
    private int chatRoomId;
    private String conversionId;
    private String messageText;
    private String time;
    private int type;

    public int getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(int chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getConversionId() {
        return conversionId;
    }

    public void setConversionId(String conversionId) {
        this.conversionId = conversionId;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
