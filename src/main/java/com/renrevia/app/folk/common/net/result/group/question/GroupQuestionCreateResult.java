/*
 * Maps an answer whose data is a DataBean extending BaseData, which adds a list of QuestionBean
 * entries.
 */
package com.renrevia.app.folk.common.net.result.group.question;

import com.renrevia.app.folk.common.bean.BaseData;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.net.result.BaseResult;
import java.util.List;

public class GroupQuestionCreateResult extends BaseResult<GroupQuestionCreateResult.DataBean> {
    /**
     * Inherits whatever BaseData declares, so the payload carries those fields as well as list.
     */
    public static class DataBean extends BaseData {
        private List<QuestionBean> list;

        public List<QuestionBean> getList() {
            return list;
        }
    }
}
