package com.tencent.qcloud.uikit.business.chat.model;

import android.text.TextUtils;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

/**
 * 在 IM 消息与界面消息 MessageInfo 之间转换
 */
public class MessageInfoUtil {

    public static MessageInfo buildTextMessage(String text) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        MessageInfo info = buildSelfMessage(msg);
        info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
        info.setTitle(text);
        info.setExtra(text);
        return info;
    }

    public static MessageInfo buildLocationMessage(double latitude, double longitude, String desc) {
        TIMMessage msg = new TIMMessage();
        TIMLocationElem elem = new TIMLocationElem();
        elem.setLatitude(latitude);
        elem.setLongitude(longitude);
        elem.setDesc(desc);
        msg.addElement(elem);
        MessageInfo info = buildSelfMessage(msg);
        info.setMsgType(MessageInfo.MSG_TYPE_LOCATION);
        info.setTitle("[位置]" + desc);
        info.setExtra(desc);
        return info;
    }

    private static MessageInfo buildSelfMessage(TIMMessage msg) {
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(msg);
        info.setMsgId(msg.getMsgId());
        info.setSelf(true);
        info.setMsgTime(System.currentTimeMillis());
        return info;
    }

    /**
     * 收到或拉取到的 IM 消息转成界面消息；没有可显示内容时返回 null
     */
    public static MessageInfo TIMMessage2MessageInfo(TIMMessage msg, boolean isGroup) {
        if (msg == null || msg.getElementCount() == 0) {
            return null;
        }
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(msg);
        info.setMsgId(msg.getMsgId());
        info.setGroup(isGroup);
        info.setSelf(msg.isSelf());
        info.setFromUser(msg.getSender());
        info.setMsgTime(msg.timestamp() * 1000L);
        TIMElem elem = msg.getElement(0);
        if (elem instanceof TIMTextElem) {
            info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
            info.setTitle(((TIMTextElem) elem).getText());
        } else if (elem instanceof TIMLocationElem) {
            info.setMsgType(MessageInfo.MSG_TYPE_LOCATION);
            info.setTitle("[位置]" + ((TIMLocationElem) elem).getDesc());
        } else if (elem instanceof TIMCustomElem) {
            // 不带文字的自定义消息（通话信令）不显示
            if (TextUtils.isEmpty(((TIMCustomElem) elem).getDesc())) {
                return null;
            }
            info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
            info.setTitle(((TIMCustomElem) elem).getDesc());
        } else {
            return null;
        }
        info.setExtra(info.getTitle());
        return info;
    }
}
