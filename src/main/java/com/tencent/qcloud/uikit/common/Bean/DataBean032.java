/*
 * Mutable holder of a peer, a group name, a conversation id and message text. Its setters store
 * values unchecked, and each field stays null until it is set.
 */
package com.tencent.qcloud.uikit.common.Bean;

public class DataBean032 {
    private String peer;
    private String groupName;
    private String conversionId;
    private String messageText;

    public String getPeer() {
        return peer;
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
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
}
