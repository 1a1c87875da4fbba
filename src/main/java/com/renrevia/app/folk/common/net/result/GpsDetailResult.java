/*
 * Maps an answer whose data carries a list of GpsDetailBean.ListBean entries, the pageNo they
 * belong to, and a remind text.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.GpsDetailBean;
import java.util.List;

public class GpsDetailResult extends BaseResult<GpsDetailResult.DataBean> {
    public static class DataBean {
        private List<GpsDetailBean.ListBean> list;
        /**
         * A primitive int, so it is never null and reads 0 when left unset, unlike list and
         * remind.
         */
        private int pageNo;
        private String remind;

        public List<GpsDetailBean.ListBean> getList() {
            return list;
        }

        public int getPageNo() {
            return pageNo;
        }

        public String getRemind() {
            return remind;
        }
    }
}
