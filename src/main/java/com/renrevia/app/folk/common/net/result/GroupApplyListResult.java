/*
 * Maps an answer whose data wraps a list of GroupApplyListData.GroupApplyListBean entries.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.group.GroupApplyListData;
import java.util.List;

public class GroupApplyListResult extends BaseResult<GroupApplyListResult.DataBean> {
    public static class DataBean {
        /**
         * Only a getter exists, so the list is filled from outside this class or stays null.
         */
        private List<GroupApplyListData.GroupApplyListBean> list;

        public List<GroupApplyListData.GroupApplyListBean> getList() {
            return list;
        }
    }
}
