/*
 * Maps an answer whose data carries a brief text and a list of TaskLocationsBean.LocationsBean
 * entries.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.task.TaskLocationsBean;
import java.util.List;

public class TaskLocationResult extends BaseResult<TaskLocationResult.DataBean> {
    public static class DataBean {
        private String brief;
        /**
         * Nothing here assigns locations, so getLocations returns null unless the field is
         * populated from outside.
         */
        private List<TaskLocationsBean.LocationsBean> locations;

        public String getBrief() {
            return brief;
        }

        public List<TaskLocationsBean.LocationsBean> getLocations() {
            return locations;
        }
    }
}
