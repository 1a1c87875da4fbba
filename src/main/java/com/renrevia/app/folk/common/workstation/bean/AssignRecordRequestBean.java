/*
 * Paged query for assignment records: the inherited session and offset, plus category, record type
 * and keyword filters.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class AssignRecordRequestBean extends OffsetParam {

    public AssignRecordRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
    }

    /**
     * EventDealFragment fills this from its category filter, where 0 means all categories.
     */
    public int entityCategory;

    /**
     * EventDealFragment sends 0 for records assigned to the user and 1 for records the user
     * assigned out.
     */
    public int recordType;

    public String keyword;
}
