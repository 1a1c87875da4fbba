/*
 * Maps an answer whose data wraps patrols, a list of TraceListBean.PatrolItem entries, read
 * through getData().getPatrols().
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.TraceListBean;
import java.util.List;

public class TraceListResult extends BaseResult<TraceListResult.DataBean> {
    public static class DataBean {
        private List<TraceListBean.PatrolItem> patrols;

        public List<TraceListBean.PatrolItem> getPatrols() {
            return patrols;
        }
    }
}
