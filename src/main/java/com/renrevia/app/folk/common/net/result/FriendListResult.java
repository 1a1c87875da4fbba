/*
 * Maps an answer whose data wraps a list of FrindListBean.ListBean entries, read as
 * getData().getList().
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.FrindListBean;
import java.util.List;

public class FriendListResult extends BaseResult<FriendListResult.DataBean> {
    public static class DataBean {
        /**
         * Unassigned in this class, so getList returns null unless the field is populated from
         * outside.
         */
        private List<FrindListBean.ListBean> list;

        public List<FrindListBean.ListBean> getList() {
            return list;
        }
    }
}
