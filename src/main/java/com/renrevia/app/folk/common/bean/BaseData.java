/*
 * Wraps a nested BonusExchangeBean whose single int, change, has a getter only.
 */
package com.renrevia.app.folk.common.bean;

public class BaseData {
    private BaseData.BonusExchangeBean bonusExchange;

    public BaseData.BonusExchangeBean getBonusExchange() {
        return bonusExchange;
    }

    public static class BonusExchangeBean {
        private int change;

        public int getChange() {
            return change;
        }
    }
}
