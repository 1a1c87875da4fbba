/*
 * Carries request parameters for community calls: a session id passed to SessionParam, plus
 * community, category, paging offset and adviser ids.
 */
package com.renrevia.app.folk.common.community.bean;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class CommunityRequestBean extends SessionParam {

    public long communityId;
    public long category;
    public int offset;
    public long adviserId;

    public CommunityRequestBean(String sessionId) {
        super(sessionId);
    }
}
