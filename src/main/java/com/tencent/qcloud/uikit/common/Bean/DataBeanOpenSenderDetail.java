/*
 * Mutable holder of a type, a long app user id and an IM user id string, with unchecked getters
 * and setters. The defaults are 0 and null.
 */
package com.tencent.qcloud.uikit.common.Bean;

public class DataBeanOpenSenderDetail {
    private int type;
    private long myAppUserId;
    private String tImUserId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getMyAppUserId() {
        return myAppUserId;
    }

    public void setMyAppUserId(long myAppUserId) {
        this.myAppUserId = myAppUserId;
    }

    public String gettImUserId() {
        return tImUserId;
    }

    public void settImUserId(String tImUserId) {
        this.tImUserId = tImUserId;
    }
}
