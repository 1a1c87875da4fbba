// Stand-in for ShareSDK's WechatHandlerActivity (vendor SDK, not served): the screen WeChat opens. WeChat is not
// present here, so no message ever arrives.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
