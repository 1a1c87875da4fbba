/*
 * Paged institution query built on OffsetParam. categoryId defaults to 0 and systemCategory to 1
 * unless reassigned.
 */
package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class InstitutionRequestBean extends OffsetParam {

    public int categoryId;
    public int systemCategory = 1;

    public InstitutionRequestBean(String session, int offset) {
        super(session, offset);
    }
}
