/*
 * Carries a list of PolicyAdviceBean items with an int offset and a public ts string; only offset
 * and list have getters and setters.
 */
package com.renrevia.app.folk.common.bean.policy;

import java.util.List;

public class PolicyAdviceListData {

    private int offset;
    private List<PolicyAdviceBean> list;
    public String ts;

    public int getOffset() {
        return offset;
    }



    public void setOffset(int offset) {
        this.offset = offset;
    }



    public List<PolicyAdviceBean> getList() {
        return list;
    }



    public void setList(List<PolicyAdviceBean> list) {
        this.list = list;
    }

}
