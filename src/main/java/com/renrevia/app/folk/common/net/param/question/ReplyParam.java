/*
 * Bundles a long reply id with the session given to SessionParam; the id is 0 until setReplyId
 * assigns a value.
 */
package com.renrevia.app.folk.common.net.param.question;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class ReplyParam extends SessionParam {

    private long  replyId;

    public ReplyParam(String session) {
        super(session);
    }

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }
}
