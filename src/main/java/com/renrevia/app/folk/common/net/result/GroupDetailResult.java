/*
 * Maps an answer whose data pairs a GroupDetailBean.ObjectBean with a GroupDetailBean.GroupUpdate,
 * read separately through getObject and getUpdate.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;

public class GroupDetailResult extends BaseResult<GroupDetailResult.DataBean> {
    public static class DataBean {
        private GroupDetailBean.ObjectBean object;
        /**
         * Held independently of object, so either field can be null while the other is set.
         */
        private GroupDetailBean.GroupUpdate update;

        public GroupDetailBean.ObjectBean getObject() {
            return object;
        }

        public GroupDetailBean.GroupUpdate getUpdate() {
            return update;
        }
    }
}
