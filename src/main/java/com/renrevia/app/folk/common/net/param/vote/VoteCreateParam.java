/*
 * Builds a vote for one groupId from a title, an int type, a cutoffAt string, a list of VoteOption
 * entries and attachments. Each value is set through its setter after the session id is passed to
 * the constructor.
 */
package com.renrevia.app.folk.common.net.param.vote;

import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.vote.VoteOption;
import com.renrevia.app.folk.common.net.param.SessionParam;
import java.util.ArrayList;
import java.util.List;

public class VoteCreateParam extends SessionParam {
    /**
     * attachments requires an ArrayList while options accepts any List, and both keep the caller's
     * reference.
     */
    private ArrayList<Attachment> attachments;
    /**
     * cutoffAt is an unparsed string, so its format is whatever the caller passes.
     */
    private String cutoffAt;
    private long groupId;
    private List<VoteOption> options;
    private String title;
    /**
     * type is an int that reads as 0 if setType is never called.
     */
    private int type;

    public VoteCreateParam(String sessionId) {
        super(sessionId);
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setCutoffAt(String cutoffAt) {
        this.cutoffAt = cutoffAt;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setOptions(List<VoteOption> options) {
        this.options = options;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
