/*
 * Maps an answer whose data carries brief, title, posted, cutoffAt and a list of
 * SurveyQuestionBean.ListBean entries.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.SurveyQuestionBean;
import java.util.List;

public class SurveyQuestionResult extends BaseResult<SurveyQuestionResult.DataBean> {
    public static class DataBean {
        /**
         * brief, posted and title are public fields read directly, while cutoffAt and list are
         * private and read only through their getters.
         */
        public String brief;
        private long cutoffAt;
        private List<SurveyQuestionBean.ListBean> list;
        public int posted;
        public String title;

        public long getCutoffAt() {
            return cutoffAt;
        }

        public List<SurveyQuestionBean.ListBean> getList() {
            return list;
        }
    }
}
