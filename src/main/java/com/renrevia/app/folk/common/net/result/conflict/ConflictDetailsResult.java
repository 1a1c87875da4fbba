/*
 * Maps an answer whose data nests a ConflictBean under an object field, read as
 * getData().getObject().
 */
package com.renrevia.app.folk.common.net.result.conflict;

import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class ConflictDetailsResult extends BaseResult<ConflictDetailsResult.DataBean> {
    public static class DataBean {
        private ConflictBean object;

        public ConflictBean getObject() {
            return object;
        }
    }
}
