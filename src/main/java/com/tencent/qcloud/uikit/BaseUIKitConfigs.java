/*
 * TUIKit reads the listener from this object on every status or connection event, so a listener
 * set after init still receives them.
 */
package com.tencent.qcloud.uikit;

/**
 * 聊天组件的配置，目前只持有IM事件监听
 */
public class BaseUIKitConfigs {

    private IMEventListener imEventListener;

    public static BaseUIKitConfigs getDefaultConfigs() {
        // Each call returns a new instance with no listener set.
        return new BaseUIKitConfigs();
    }

    public IMEventListener getIMEventListener() {
        return imEventListener;
    }

    public void setIMEventListener(IMEventListener imEventListener) {
        this.imEventListener = imEventListener;
    }
}
