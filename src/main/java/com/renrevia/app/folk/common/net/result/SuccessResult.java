/*
 * Maps an answer whose data holds a success flag, kept apart from the envelope status.
 */
package com.renrevia.app.folk.common.net.result;

public class SuccessResult extends BaseResult<SuccessResult.DataBean> {
    public static class DataBean {
        private boolean success;

        public boolean isSuccess() {
            return success;
        }
    }
}
