/*
 * Request body for saving a report. The session id is passed to SessionParam, and the public
 * fields carry the target region id, unit, contact name and number, address, attachment and
 * content.
 */
package com.renrevia.app.folk.common.sari.bean;

import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.net.param.SessionParam;

public class DisasterSaveRequestBean extends SessionParam {

    public long targetRegionId;//·目标地区
    public String targetName;//·所反映单位名称
    public String contactName;//·所反映事情联系人姓名
    public String contactNumber;//·所反映事情联系人手机号
    public String targetAddr;//·所反映事情发生详细地址
    public Attachments attachment;
    public String content;

    public DisasterSaveRequestBean(String sessionId) {
        super(sessionId);
    }
}
