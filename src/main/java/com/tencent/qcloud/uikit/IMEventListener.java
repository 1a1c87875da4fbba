package com.tencent.qcloud.uikit;

/**
 * IM连接与账号状态事件，子类按需覆盖
 */
public abstract class IMEventListener {

    /**
     * 被其他终端踢下线
     */
    public void onForceOffline() {
    }

    /**
     * 用户票据过期
     */
    public void onUserSigExpired() {
    }

    /**
     * 连接建立
     */
    public void onConnected() {
    }

    /**
     * 连接断开
     */
    public void onDisconnected(int code, String desc) {
    }
}
