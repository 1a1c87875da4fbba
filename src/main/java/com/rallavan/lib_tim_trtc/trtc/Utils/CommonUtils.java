/*
 * Launches the call screen for a room. The signed-in account and its signature are read from
 * shared preferences through TUIKit's application context. They are then packed with the room,
 * role and peer details into an Intent for TRTCMainActivity.
 */
package com.rallavan.lib_tim_trtc.trtc.Utils;

import android.content.Context;
import android.content.Intent;

import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.rallavan.lib_tim_trtc.trtc.Constants;
import com.rallavan.lib_tim_trtc.trtc.TRTCMainActivity;

public class CommonUtils {

    /**
     * 初始化Activity
     *
     * @param roomId                       房间号
     * @param isRoomOwner                  是否是房主
     * @param targetUserId                 聊天房间ID（用来发送取消通话和拒绝的消息）
     * @param callType                     通话类型（用来发送取消通话和拒绝的消息）
     * @param targetUserNickName           要聊天用户的昵称
     */
    public static void enterCallActivity(Context activity, int roomId,boolean isRoomOwner, String targetUserId, int callType, String targetUserNickName, String targetUserIcon){

        // Both values are read from preferences on each call, so a call started after a re-login
        // carries the new account.
        String userId = PreferencesUtils.getString(TUIKit.getAppContext(), "tim_account");
        String userSig = PreferencesUtils.getString(TUIKit.getAppContext(),"timp_psw_and_user_sing");

        Intent intent = new Intent(activity, TRTCMainActivity.class);
        // NEW_TASK lets startActivity succeed when the passed Context is not an Activity, such as
        // an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constants.ROOMID, roomId);
        intent.putExtra(Constants.USERID, userId);
        intent.putExtra(Constants.USERSIG, userSig);
        intent.putExtra(Constants.ISROOMOWNER, isRoomOwner);
        intent.putExtra(Constants.SDKAPPID, Constants.TRTC_APPID); // TRTC SDKAppID
        intent.putExtra(Constants.CONVERSIONID, targetUserId);
        // The call type is stored under a literal key rather than a Constants entry, so a reader
        // must use this exact string.
        intent.putExtra("callType", callType);
        intent.putExtra(Constants.TOCHATUSERNICK, targetUserNickName);
        intent.putExtra(Constants.TOCHATUSERICON, targetUserIcon);
        activity.startActivity(intent);
    }
}
