/*
 * Search response whose nested DataBean carries matched members and the next-page offset; the
 * search screen treats 0 as no more pages.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

import java.util.ArrayList;

public class SearchResult extends BaseResult<SearchResult.DataBean> {
    public static class DataBean {
        public int offset;
        public ArrayList<MemberBean> list;
    }
}
