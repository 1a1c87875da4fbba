/*
 * Maps an answer whose data wraps a list of GroupTypeList.GroupTypeBean entries, read as
 * getData().getList().
 */
package com.renrevia.app.folk.common.net.result.group;

import com.renrevia.app.folk.common.bean.group.GroupTypeList;
import com.renrevia.app.folk.common.net.result.BaseResult;
import java.util.List;

public class GroupTypeResult extends BaseResult<GroupTypeResult.DataBean> {
    public static class DataBean {
        private List<GroupTypeList.GroupTypeBean> list;

        public List<GroupTypeList.GroupTypeBean> getList() {
            return list;
        }
    }
}
