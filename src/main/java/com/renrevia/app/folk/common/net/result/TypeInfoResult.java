/*
 * Maps an answer whose data wraps a list of TypeInfoBean.ListBean entries, read through
 * getData().getList().
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.task.TypeInfoBean;
import java.util.List;

public class TypeInfoResult extends BaseResult<TypeInfoResult.DataBean> {
    public static class DataBean {
        private List<TypeInfoBean.ListBean> list;

        public List<TypeInfoBean.ListBean> getList() {
            return list;
        }
    }
}
