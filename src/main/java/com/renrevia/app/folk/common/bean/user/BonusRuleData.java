/*
 * Read-only bonus rule: a tip string plus two ints, bonusCost and bonusPoint, with no checks or
 * derived values.
 */
package com.renrevia.app.folk.common.bean.user;

public class BonusRuleData {
    private String tip;
    private int bonusCost;
    private int bonusPoint;

    public String getTip() {
        return tip;
    }

    public int getBonusCost() {
        return bonusCost;
    }

    public int getBonusPoint() {
        return bonusPoint;
    }
}
