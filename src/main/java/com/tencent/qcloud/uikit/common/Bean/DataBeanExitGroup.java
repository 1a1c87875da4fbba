/*
 * Carries one conversation id in a public field, null until assigned.
 */
package com.tencent.qcloud.uikit.common.Bean;

public class DataBeanExitGroup {
    public String conversionId;
}
