/*
 * Maps an answer whose data carries a list of ConflictBean.ConflictTarget entries and an int
 * offset.
 */
package com.renrevia.app.folk.common.net.result.conflict;

import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.net.result.BaseResult;
import java.util.List;

public class ConflictTargetResult extends BaseResult<ConflictTargetResult.DataBean> {
    public static class DataBean {
        private List<ConflictBean.ConflictTarget> list;
        /**
         * Declared as int, unlike the long offset in ConflictPendingResult.
         */
        private int offset;

        public List<ConflictBean.ConflictTarget> getList() {
            return list;
        }

        public int getOffset() {
            return offset;
        }
    }
}
