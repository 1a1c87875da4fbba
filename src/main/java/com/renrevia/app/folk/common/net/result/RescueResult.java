/*
 * Maps an answer whose data holds a rescueRequest with a single long id, reached as
 * getData().getRescueRequest().getId().
 */
package com.renrevia.app.folk.common.net.result;

public class RescueResult extends BaseResult<RescueResult.DataBean> {
    public static class DataBean {
        private RescueRequestBean rescueRequest;

        public RescueRequestBean getRescueRequest() {
            return rescueRequest;
        }
    }

    public static class RescueRequestBean {
        /**
         * A primitive long, so it reads 0 when unset rather than null.
         */
        private long id;

        public long getId() {
            return id;
        }
    }
}
