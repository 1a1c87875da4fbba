/*
 * Wraps a single long id; it is the element type of the target lists in NoticeMgrCreateParam.
 */
package com.renrevia.app.folk.common.net.param;

public class TargetParam {
    private long id;

    public TargetParam(long id) {
        this.id = id;
    }
}
