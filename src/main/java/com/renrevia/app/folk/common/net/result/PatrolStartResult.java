/*
 * Maps an answer whose data holds a patrol carrying just a long id, read as
 * getData().getPatrol().getId().
 */
package com.renrevia.app.folk.common.net.result;

public class PatrolStartResult extends BaseResult<PatrolStartResult.DataBean> {
    public static class DataBean {
        private PatrolBean patrol;

        public PatrolBean getPatrol() {
            return patrol;
        }
    }

    public static class PatrolBean {
        /**
         * A primitive long, so an unset id reads 0 rather than null.
         */
        private long id;

        public long getId() {
            return id;
        }
    }
}
