/*
 * Types BaseResult with a nested DataBean that holds a page of PublishInfoItem together with an
 * int offset. Both fields are private and have no setters, so they are read only through the
 * getters.
 */
package com.renrevia.app.folk.common.net.result.user;

import com.renrevia.app.folk.common.bean.user.PublishInfoItem;
import com.renrevia.app.folk.common.net.result.BaseResult;
import java.util.List;

public class InfoPublishResult extends BaseResult<InfoPublishResult.DataBean> {
    public static class DataBean {
        private List<PublishInfoItem> list;
        /**
         * An int field that defaults to 0 when nothing fills it.
         */
        private int offset;

        public List<PublishInfoItem> getList() {
            return list;
        }

        public int getOffset() {
            return offset;
        }
    }
}
