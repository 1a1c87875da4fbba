// Stand-in for the Tencent IM SDK's TIMConnListener (Android-only native SDK, can't run on the JVM).
package com.tencent.imsdk;

public interface TIMConnListener {

    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
