/*
 * Maps an answer whose data nests a ClueDetailBean.ClueEntity under a clue field, so callers read
 * getData().getClue().
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.clue.ClueDetailBean;

public class ClueDetailResult extends BaseResult<ClueDetailResult.DataBean> {
    public static class DataBean {
        private ClueDetailBean.ClueEntity clue;

        public ClueDetailBean.ClueEntity getClue() {
            return clue;
        }
    }
}
