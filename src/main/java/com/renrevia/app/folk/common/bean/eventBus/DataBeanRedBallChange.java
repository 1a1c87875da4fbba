/*
 * Holds type, time and userID, but only type has a setter, so time and userID stay 0 unless filled
 * from outside.
 */
package com.renrevia.app.folk.common.bean.eventBus;

public class DataBeanRedBallChange {
    private int type;
    private long time;
    private long userID;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public long getUserID() {
        return userID;
    }
}
