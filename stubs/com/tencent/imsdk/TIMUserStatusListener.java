// Stand-in for the Tencent IM SDK's TIMUserStatusListener (Android-only native SDK, can't run on the JVM).
package com.tencent.imsdk;

public interface TIMUserStatusListener {

    void onForceOffline();

    void onUserSigExpired();
}
