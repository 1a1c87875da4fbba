/*
 * Holds a bonus rule id, supplied at construction and changeable through its setter, together with
 * the session passed to SessionParam. QUESTION_CREATE_RULE_ID gives callers the named value 1 to
 * pass as that id.
 */
package com.renrevia.app.folk.common.net.param.user;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class BonusRuleParam extends SessionParam {

    /**
     * 发布提问的规则id
     */
    public static final int QUESTION_CREATE_RULE_ID = 1;

    private int bonusRuleId;

    public BonusRuleParam(String session, int bonusRuleId) {
        super(session);
        this.bonusRuleId = bonusRuleId;
    }

    public int getBonusRuleId() {
        return bonusRuleId;
    }

    public void setBonusRuleId(int bonusRuleId) {
        this.bonusRuleId = bonusRuleId;
    }
}
