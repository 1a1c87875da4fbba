/*
 * Page from consultant_index or community_legal_adviser; MentalityPersonListActivity treats offset
 * 0 as the last page and otherwise sends the offset back.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

import java.util.List;

public class MentalityPersonListResult extends BaseResult<MentalityPersonListResult.DataBean> {
    public static class DataBean {
        public int offset;
        public List<MentalityPersonBean> list;
    }
}
