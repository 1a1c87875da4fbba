/*
 * Types BaseResult with a nested DataBean that holds an int offset and a list of DisasterBean in
 * public fields.
 */
package com.renrevia.app.folk.common.sari.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

import java.util.List;

public class DisasterListResult extends BaseResult<DisasterListResult.DataBean> {
    public static class DataBean {
        public int offset;
        public List<DisasterBean> list;
    }
}
