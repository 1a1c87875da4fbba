package com.tencent.qcloud.uikit.business.chat.view.widget;

/**
 * 消息长按菜单中的一项
 */
public class MessageOperaUnit {
}
