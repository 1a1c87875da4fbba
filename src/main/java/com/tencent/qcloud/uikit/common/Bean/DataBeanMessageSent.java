/*
 * Exposes an int type through a getter only; nothing here sets it.
 */
package com.tencent.qcloud.uikit.common.Bean;

public class DataBeanMessageSent {
    private int type;

    public int getType() {
        return type;
    }
}
