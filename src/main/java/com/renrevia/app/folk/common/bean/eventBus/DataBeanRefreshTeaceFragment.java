package com.renrevia.app.folk.common.bean.eventBus;

/**
 * Holds the same four fields as DataBeanRefreshRecordFragment. Unset values are null for number, 0 for the offset
 * and userID, and false for isRefresh.
 */
public class DataBeanRefreshTeaceFragment {
    boolean isRefresh;
    String number;
    int currentOffset;
    long userID;

    public int getCurrentOffset() {
        return currentOffset;
    }

    public void setCurrentOffset(int currentOffset) {
        this.currentOffset = currentOffset;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }
}
