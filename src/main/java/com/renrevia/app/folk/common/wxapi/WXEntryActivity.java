/*
 * Handles WeChat requests delivered through ShareSDK's WechatHandlerActivity. A get-message
 * request reopens this app through its launcher intent, and a show-message request carrying an
 * app-extend object shows its extInfo in a short toast. Null messages and other media types are
 * ignored.
 */
package com.renrevia.app.folk.common.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity
{
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg)
    {
        if (msg != null)
        {
            // 从微信启动
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // Opens the app's own launcher activity, so the user arrives at the usual entry
            // screen.
            startActivity(iLaunchMyself);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg)
    {
        // Only app-extend objects carry the extInfo text shown below.
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject))
        {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
