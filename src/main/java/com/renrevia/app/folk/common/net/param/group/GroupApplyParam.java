/*
 * Combines text content with a list of long groupIds under the caller's session, so one request
 * names several groups.
 */
package com.renrevia.app.folk.common.net.param.group;

import com.renrevia.app.folk.common.net.param.SessionParam;
import java.util.List;

public class GroupApplyParam extends SessionParam {
    private String content;
    /**
     * groupIds holds the caller's list reference and is null if never set.
     */
    private List<Long> groupIds;

    public GroupApplyParam(String sessionId) {
        super(sessionId);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGroupIds(List<Long> groupIds) {
        this.groupIds = groupIds;
    }
}
