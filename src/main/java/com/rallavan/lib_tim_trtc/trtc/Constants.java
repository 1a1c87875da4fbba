/*
 * Holds an app id value and the string keys under which call data are stored: app id,
 * conversation, room, owner flag, user, signature, and the callee's avatar and nickname.
 */
package com.rallavan.lib_tim_trtc.trtc;

public class Constants {
    public static final int TRTC_APPID = 0;

    public static String SDKAPPID = "sdkAppId";//appid
    public static String CONVERSIONID = "conversionId";//会话id
    public static String ROOMID = "roomId";//房间号
    public static String ISROOMOWNER = "isRoomOwner";//是否房间的拥有者
    public static String USERID = "userId";//用户id
    public static String USERSIG = "userSig";//用户sig

    public static String TOCHATUSERICON = "toChatUserIcon";//被叫的头像icon
    public static String TOCHATUSERNICK = "toChatUserNick";//被叫的昵称
}
