// Stand-in for the Tencent IM SDK's TIMCallBack (Android-only native SDK, can't run on the JVM).
package com.tencent.imsdk;

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
