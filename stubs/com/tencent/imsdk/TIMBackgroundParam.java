// Stand-in for the Tencent IM SDK's TIMBackgroundParam (Android-only native SDK, can't run on the JVM).
package com.tencent.imsdk;

public class TIMBackgroundParam {

    public void setC2cUnread(int c2cUnread) {
    }
}
