/*
 * Mutable holder of a refresh flag, a number string, a current offset and a userID, each with a
 * getter and a setter. The fields are package-private, so classes in this package can also read
 * and write them without the accessors. Until set, they hold false, null, 0 and 0.
 */
package com.renrevia.app.folk.common.bean.eventBus;

/**
 * The offset accessors here are getmCurrentOffset and setmCurrentOffset, unlike the
 * getCurrentOffset pair on the sibling beans.
 */
public class DataBeanRefreshActivityFragment {
    boolean isRefresh;
    String number;
    int mCurrentOffset;
    long userID;

    public int getmCurrentOffset() {
        return mCurrentOffset;
    }

    public void setmCurrentOffset(int mCurrentOffset) {
        this.mCurrentOffset = mCurrentOffset;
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
