/*
 * Has the same five package-private fields as DataBeanStartVideoCall: caller app user id, avatar,
 * alarm flag, type and room id. None is validated, and an unset field stays 0, null or false, so
 * callers must set each value they rely on.
 */
package com.tencent.qcloud.uikit.common.Bean;

/**
 * 描    述：发送设备消息
 */

public class DataBeanStartVoiceCall {
    long myAppUserId;//当前用户id
    String icon;//当前用户的头像地址
    boolean isAlarm;//布防撤防
    int type;

    int roomId;//如果是密码锁，就是发送消息的房间Id串

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getMyAppUserId() {
        return myAppUserId;
    }

    public void setMyAppUserId(long myAppUserId) {
        this.myAppUserId = myAppUserId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}
