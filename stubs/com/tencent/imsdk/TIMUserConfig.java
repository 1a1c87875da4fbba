// Stand-in for the Tencent IM SDK's TIMUserConfig (Android-only native SDK, can't run on the JVM). The stand-in is
// never disconnected nor forced offline, so the listeners are not called.
package com.tencent.imsdk;

public class TIMUserConfig {

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        return this;
    }
}
