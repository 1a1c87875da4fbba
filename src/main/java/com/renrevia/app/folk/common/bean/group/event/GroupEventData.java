/*
 * Wraps a single GroupEventObject under object, which can be read only through getObject.
 */
package com.renrevia.app.folk.common.bean.group.event;

public class GroupEventData {
    private GroupEventObject object;

    public GroupEventObject getObject() {
        return object;
    }
}
