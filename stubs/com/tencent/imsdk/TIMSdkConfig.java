// Stand-in for the Tencent IM SDK's TIMSdkConfig (Android-only native SDK, can't run on the JVM).
package com.tencent.imsdk;

public class TIMSdkConfig {

    public TIMSdkConfig(int sdkAppId) {
    }
}
