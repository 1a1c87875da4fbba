/*
 * Result callback: onSuccess receives the result object, and onError receives a module name, a
 * code and a message.
 */
package com.tencent.qcloud.uikit.common;

/**
 * 聊天组件的异步回调
 */
public interface IUIKitCallBack {

    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
