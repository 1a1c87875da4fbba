package com.renrevia.app.folk.common.net.param;

/**
 * Built with a session id, then given a comment id, moment id, offset and an int value through
 * setters. Any field not set stays 0, so an unset value cannot be told apart from an explicit 0.
 */
public class MomentParam extends SessionParam {
    private long commentId;
    private long momentId;
    private int offset;
    private int value;

    public MomentParam(String sessionId) {
        super(sessionId);
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
