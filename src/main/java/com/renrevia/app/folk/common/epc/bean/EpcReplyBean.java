package com.renrevia.app.folk.common.epc.bean;

import com.renrevia.app.folk.common.bean.Attachment;

import java.io.Serializable;
import java.util.List;

/**
 * One reply as shown by EpcReplyAdapter. Only checkStatus 0 and 1 and type 0 to 4 get a label
 * there. createdAt and specifiedAt pass through DateUtils.getFormatTime.
 */
public class EpcReplyBean implements Serializable {
    public String address;//: 地址，
    public long adminId;//: 管理员id，
    public List<Attachment> attachmentPic;//: 图片，附件，
    /**
     * 检查状况 0 异常，1 正常
     */
    public int checkStatus;
    public String content;//: 回复内容
    public String createdAt;//: 创建时间，
    public long epiPersonId;//: 人员 id，
    public int id;//: id，
    public String postUserIcon;//: 回复人头像，
    public String postUserName;//: 回复人名称，
    public String sessionId;//: sessionId，
    public String specifiedAt;//: 检测时间，
    public int tenantId;//: 租户 id，
    public List<String> thumbs;
    public int type;//: 0 体温检测 1 第一次核酸检测 2 第二次核酸检测 3 抗体采集 4 其他
    public String updatedAt;//: 更新时间，
    public long userId;//: 用户id
}
