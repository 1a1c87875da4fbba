/*
 * Maps an answer whose data holds a long groupId, an int status and a thirdParty string.
 */
package com.renrevia.app.folk.common.net.result.group;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class GroupCreateStatusResult extends BaseResult<GroupCreateStatusResult.DataBean> {
    public static class DataBean {
        private long groupId;
        /**
         * Distinct from the envelope status: getStatus() on the result and getData().getStatus()
         * are two separate values.
         */
        private int status;
        private String thirdParty;

        public long getGroupId() {
            return groupId;
        }

        public int getStatus() {
            return status;
        }

        public String getThirdParty() {
            return thirdParty;
        }
    }
}
