/*
 * Holds one conversation id behind an unchecked getter and setter; it is null until set.
 */
package com.tencent.qcloud.uikit.common.Bean;

public class DataBeanUnknownGroup {
    private String conversionId;

    public String getConversionId() {
        return conversionId;
    }

    public void setConversionId(String conversionId) {
        this.conversionId = conversionId;
    }
}
