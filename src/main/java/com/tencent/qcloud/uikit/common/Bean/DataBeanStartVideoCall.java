/*
 * Plain holder of the values used to start a video call: the caller's app user id and avatar, an
 * alarm flag, a type and a room id. The fields are package-private, so classes in this package can
 * read them directly as well as through the accessors.
 */
package com.tencent.qcloud.uikit.common.Bean;

public class DataBeanStartVideoCall {
    long myAppUserId;//当前用户id
    String icon;//当前用户的头像地址
    boolean isAlarm;//布防撤防
    int type;

    int roomId;//如果是密码锁，就是发送消息的房间id，还有就是设备id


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
