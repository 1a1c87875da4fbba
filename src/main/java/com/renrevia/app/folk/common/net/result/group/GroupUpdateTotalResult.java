/*
 * Maps an answer whose data holds a single int total, read as getData().getTotal() and reading 0
 * when never set.
 */
package com.renrevia.app.folk.common.net.result.group;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class GroupUpdateTotalResult extends BaseResult<GroupUpdateTotalResult.DataBean> {
    public static class DataBean {
        private int total;

        public int getTotal() {
            return total;
        }
    }
}
