/*
 * Carries a session id, a rescue id, text content and a list of attachments, all fixed by the
 * constructor with no setters.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.news.AttachArrBean;
import java.util.List;

public class AddRescueInfoParam extends SessionParam {
    private long rescueId;
    private String content;
    private List<AttachArrBean> attachArr;

    public AddRescueInfoParam(String sessionId, long rescueId, String content, List<AttachArrBean> attachArr) {
        super(sessionId);
        this.rescueId = rescueId;
        this.content = content;
        this.attachArr = attachArr;
    }
}
