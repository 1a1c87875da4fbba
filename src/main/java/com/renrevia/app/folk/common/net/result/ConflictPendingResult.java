/*
 * Maps an answer whose data carries a list of the conflict package's DataBean.ListBean items
 * together with an offset.
 */
package com.renrevia.app.folk.common.net.result;

import java.util.List;

public class ConflictPendingResult extends BaseResult<ConflictPendingResult.DataBean> {
    public static class DataBean {
        /**
         * The type is fully qualified because this nested class is itself named DataBean, which
         * would clash with an import of the other DataBean.
         */
        private List<com.renrevia.app.folk.common.bean.conflict.DataBean.ListBean> list;
        /**
         * This offset is a long, while the other list answers in this package declare theirs as
         * int.
         */
        private long offset;

        public List<com.renrevia.app.folk.common.bean.conflict.DataBean.ListBean> getList() {
            return list;
        }

        public long getOffset() {
            return offset;
        }
    }
}
