// Stand-in for the HeyTap (OPPO) push SDK's ICallBackResultService (vendor SDK, not served).
package com.heytap.msp.push.callback;

public interface ICallBackResultService {

    void onRegister(int code, String registerID);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String result);
}
