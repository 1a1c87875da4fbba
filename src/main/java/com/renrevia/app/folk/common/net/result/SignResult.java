/*
 * Maps an answer whose data carries latestRecords of SginBean.LatestRecordsEntity, a luckyDraw and
 * an int signupStatus. LuckyDrawBean is also the payload shape of LuckNotifyResult, so changing it
 * changes both answers.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.AwardsBean;
import com.renrevia.app.folk.common.bean.SginBean;
import java.util.List;

public class SignResult extends BaseResult<SignResult.DataBean> {
    public static class DataBean {
        private List<SginBean.LatestRecordsEntity> latestRecords;
        private LuckyDrawBean luckyDraw;
        /**
         * A primitive int, so an unset signupStatus reads 0.
         */
        private int signupStatus;

        public List<SginBean.LatestRecordsEntity> getLatestRecords() {
            return latestRecords;
        }

        public LuckyDrawBean getLuckyDraw() {
            return luckyDraw;
        }

        public int getSignupStatus() {
            return signupStatus;
        }
    }

    /**
     * Holds the awards list plus three int counters, bonusAvailable, bonusCost and nextRecordId,
     * each reading 0 when unset.
     */
    public static class LuckyDrawBean {
        private List<AwardsBean> awards;
        private int bonusAvailable;
        private int bonusCost;
        private int nextRecordId;

        public List<AwardsBean> getAwards() {
            return awards;
        }

        public int getBonusAvailable() {
            return bonusAvailable;
        }

        public int getBonusCost() {
            return bonusCost;
        }

        public int getNextRecordId() {
            return nextRecordId;
        }
    }
}
