/*
 * Types BaseResult with a nested DataBean whose only field is a public list of
 * RegionDetailBean.ListBean. That list is null unless something fills it.
 */
package com.renrevia.app.folk.common.sari.bean;

import com.renrevia.app.folk.common.bean.RegionDetailBean;
import com.renrevia.app.folk.common.net.result.BaseResult;

import java.util.List;

public class DisasterRegionResult extends BaseResult<DisasterRegionResult.DataBean> {
    public static class DataBean {
        public List<RegionDetailBean.ListBean> list;
    }
}
