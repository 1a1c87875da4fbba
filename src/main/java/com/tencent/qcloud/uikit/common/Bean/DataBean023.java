package com.tencent.qcloud.uikit.common.Bean;

public class DataBean023 {
    private int type;
    private long myAppUserId;
    private String tImUserId;

    public int getType() {
        return type;
    }

    public long getMyAppUserId() {
        return myAppUserId;
    }

    public String gettImUserId() {
        return tImUserId;
    }
}
