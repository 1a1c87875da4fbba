/*
 * Holds one peer string behind a getter; nothing in the class assigns it.
 */
package com.tencent.qcloud.uikit.common.Bean;

public class DataBean031 {
    private String peer;

    public String getPeer() {
        return peer;
    }
}
