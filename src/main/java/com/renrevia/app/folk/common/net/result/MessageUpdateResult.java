/*
 * Maps an answer whose data holds one int, affected, which reads 0 when never set.
 */
package com.renrevia.app.folk.common.net.result;

public class MessageUpdateResult extends BaseResult<MessageUpdateResult.DataBean> {
    public static class DataBean {
        private int affected;

        public int getAffected() {
            return affected;
        }
    }
}
