/*
 * Carries a refresh flag, a number string, an offset and a user id together, with plain accessors
 * for each; unset values stay false, null and 0.
 */
package com.renrevia.app.folk.common.bean.eventBus;

public class DataBeanRefreshRecordFragment {
    /**
     * Fields have package access, so classes in this package can read or write them without the
     * setters.
     */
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
