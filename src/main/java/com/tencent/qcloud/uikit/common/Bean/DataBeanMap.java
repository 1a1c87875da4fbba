/*
 * Latitude and longitude as public doubles, both 0.0 until assigned.
 */
package com.tencent.qcloud.uikit.common.Bean;

public class DataBeanMap {
    public double latitude;
    public double longitude;
}
