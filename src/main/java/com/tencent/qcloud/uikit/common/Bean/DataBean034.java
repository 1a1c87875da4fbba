package com.tencent.qcloud.uikit.common.Bean;

public class DataBean034 {
    private int type;

    public int getType() {
        return type;
    }
}
