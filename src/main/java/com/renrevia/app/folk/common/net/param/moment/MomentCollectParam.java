/*
 * Pairs a momentId and a category string with an int value under the caller's session.
 */
package com.renrevia.app.folk.common.net.param.moment;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class MomentCollectParam extends SessionParam {
    /**
     * value is the only field with a getter, so code holding this request can read the value back.
     */
    private int value;
    private String category;
    private long momentId;

    public MomentCollectParam(String sessionId) {
        super(sessionId);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }
}
