/*
 * Maps an answer whose data holds a count, num, and a status of its own.
 */
package com.renrevia.app.folk.common.net.result;

public class FavourResult extends BaseResult<FavourResult.DataBean> {
    public static class DataBean {
        private int num;
        /**
         * This status is separate from the envelope status in BaseResult and is read through
         * getData().getStatus().
         */
        private int status;

        public int getNum() {
            return num;
        }

        public int getStatus() {
            return status;
        }
    }
}
