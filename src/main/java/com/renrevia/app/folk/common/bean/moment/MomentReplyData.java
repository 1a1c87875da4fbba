/*
 * Wrapper whose object field holds one MomentReplyBean, read through getObject.
 */
package com.renrevia.app.folk.common.bean.moment;

public class MomentReplyData {
    private MomentReplyBean object;

    public MomentReplyBean getObject() {
        return object;
    }
}
