/*
 * Maps an answer whose data holds one int, bonusPoint, which reads 0 when never set.
 */
package com.renrevia.app.folk.common.net.result;

public class BonusPointResult extends BaseResult<BonusPointResult.DataBean> {
    public static class DataBean {
        private int bonusPoint;

        public int getBonusPoint() {
            return bonusPoint;
        }
    }
}
