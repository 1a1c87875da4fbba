/*
 * Maps an answer whose data holds a history that splits CameraBean.CamerasEntity items into three
 * lists: earlier, lastWeek and thisWeek.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.CameraBean;
import java.util.List;

public class LiveHistoryResult extends BaseResult<LiveHistoryResult.DataBean> {
    public static class DataBean {
        /**
         * Callers reach the lists through getData().getHistory(); a null history leaves none of
         * the three lists available.
         */
        private HistoryBean history;

        public HistoryBean getHistory() {
            return history;
        }
    }

    /**
     * Declared beside DataBean rather than inside it, so other code can name it as
     * LiveHistoryResult.HistoryBean.
     */
    public static class HistoryBean {
        private List<CameraBean.CamerasEntity> earlier;
        private List<CameraBean.CamerasEntity> lastWeek;
        private List<CameraBean.CamerasEntity> thisWeek;

        public List<CameraBean.CamerasEntity> getEarlier() {
            return earlier;
        }

        public List<CameraBean.CamerasEntity> getLastWeek() {
            return lastWeek;
        }

        public List<CameraBean.CamerasEntity> getThisWeek() {
            return thisWeek;
        }
    }
}
