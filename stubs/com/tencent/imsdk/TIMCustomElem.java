// Stand-in for the Tencent IM SDK's TIMCustomElem (Android-only native SDK, can't run on the JVM).
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {

    private byte[] data;
    private String desc;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
