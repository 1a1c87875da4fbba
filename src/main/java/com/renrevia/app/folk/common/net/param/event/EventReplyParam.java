/*
 * Bundles a long reply id with the session string forwarded to SessionParam; the id stays 0 until
 * setReplyId is called.
 */
package com.renrevia.app.folk.common.net.param.event;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class EventReplyParam extends SessionParam {

    private long replyId;

    public EventReplyParam(String session){
        super(session);
    }

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }
}
