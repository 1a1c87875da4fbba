/*
 * Carries what an image viewer needs: the message, its attachment list, the index of the
 * attachment to open first, and whether the current user sent it. Because it is Serializable,
 * msgInfo and every attachment in the list must also serialize when it is passed in an Intent or
 * Bundle.
 */
package com.tencent.qcloud.uikit.common.Bean;

import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 描    述：图片查看的时候，传过去的数据有图片列表，正文
 */

public class DataBeanBrowseImages implements Serializable {
    public MessageInfo msgInfo;
    List<Attachment> images;//附件列表
    private int position;//附件在列表中的位置
    private boolean isMyMsg;//这个附件是不是我发送的

    public List<Attachment> getImages() {
        return images;
    }

    public void setImages(List<Attachment> images) {
        this.images = images;
    }

    public MessageInfo getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(MessageInfo msgInfo) {
        this.msgInfo = msgInfo;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isMyMsg() {
        return isMyMsg;
    }

    public void setMyMsg(boolean myMsg) {
        isMyMsg = myMsg;
    }
}
