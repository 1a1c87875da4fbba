/*
 * Carries a long question reply id next to the session forwarded to SessionParam; it is assigned
 * through setQuestionReplyId and otherwise stays 0.
 */
package com.renrevia.app.folk.common.net.param.question;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class QuestionDelReplyParam extends SessionParam {

    private long questionReplyId;

    public QuestionDelReplyParam(String session) {
        super(session);
    }

    public long getQuestionReplyId() {
        return questionReplyId;
    }

    public void setQuestionReplyId(long questionReplyId) {
        this.questionReplyId = questionReplyId;
    }
}
