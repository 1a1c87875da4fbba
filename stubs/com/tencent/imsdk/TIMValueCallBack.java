// Stand-in for the Tencent IM SDK's TIMValueCallBack (Android-only native SDK, can't run on the JVM).
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T t);
}
