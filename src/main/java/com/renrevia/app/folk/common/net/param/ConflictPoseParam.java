/*
 * Holds a post for a conflict: text, a target id, optional names for mentions, an attachment and a
 * client timestamp. All of these are filled in by setters after the session-only constructor.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

public class ConflictPoseParam extends SessionParam {

    /**
     * Content and both name fields start as null, so an object built without calling their setters
     * carries null for them.
     */
    private String content;
    /**
     * Primitive long, so it reads 0 when never set.
     */
    private long targetId;
    //非调解员，通过@人添加--地址备注和项目名称
    private String targetName;
    //调解员，@对方当事人
    private String partyUserName;
    /**
     * Null until setAttachment is called.
     */
    private AttachmentData attachment;
    private long clientId;//客户端时间戳

    public ConflictPoseParam(String sessionId) {
        super(sessionId);
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public AttachmentData getAttachment() {
        return attachment;
    }

    public void setAttachment(AttachmentData attachment) {
        this.attachment = attachment;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public long getClientId() {
        return clientId;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getPartyUserName() {
        return partyUserName;
    }

    public void setPartyUserName(String partyUserName) {
        this.partyUserName = partyUserName;
    }
}
