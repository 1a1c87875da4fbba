package com.tencent.qcloud.uikit.common.Bean;

public class DataBean030 {
    private String conversionId;

    public String getConversionId() {
        return conversionId;
    }

    public void setConversionId(String conversionId) {
        this.conversionId = conversionId;
    }
}
