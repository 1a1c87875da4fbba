/*
 * Wrapper whose object field holds one MomentBean. getObject returns null if the field was never
 * filled.
 */
package com.renrevia.app.folk.common.bean.moment;

public class MomentData {
    private MomentBean object;

    public MomentBean getObject() {
        return object;
    }
}
