package com.renrevia.app.folk.common.bean.eventBus;

public class DataBean011 {
    private long userID;

    public DataBean011(long userID) {
        this.userID = userID;
    }

    public long getUserID() {
        return userID;
    }
}
