/*
 * Maps an answer whose data nests a GroupInfoBean under an object field, read as
 * getData().getObject().
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.group.groupinfo.GroupInfoBean;

public class GroupInfoDetailsResult extends BaseResult<GroupInfoDetailsResult.DataBean> {
    public static class DataBean {
        private GroupInfoBean object;

        public GroupInfoBean getObject() {
            return object;
        }
    }
}
