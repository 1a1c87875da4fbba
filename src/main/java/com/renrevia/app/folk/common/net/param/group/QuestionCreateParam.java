/*
 * Assembles a new entry for one groupId from text content, attachments, a priority, a scope list
 * and int anonymous and confirm values. The session id comes through the constructor, and every
 * field except contentType is filled by a setter.
 */
package com.renrevia.app.folk.common.net.param.group;

import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.net.param.SessionParam;
import java.util.ArrayList;
import java.util.List;

public class QuestionCreateParam extends SessionParam {
    /**
     * contentType is public with no setter, so callers assign it directly.
     */
    public int contentType;
    private int anonymous;
    /**
     * attachments accepts any List and keeps the caller's reference.
     */
    private List<Attachment> attachments;
    private int confirm;
    private String content;
    private long groupId;
    private int priority;
    /**
     * scope is typed as ArrayList rather than List, so setScope accepts only an ArrayList.
     */
    private ArrayList<Integer> scope;

    public QuestionCreateParam(String sessionId) {
        super(sessionId);
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setScope(ArrayList<Integer> scope) {
        this.scope = scope;
    }
}
