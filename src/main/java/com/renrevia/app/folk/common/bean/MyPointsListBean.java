/*
 * Holds a bonus point balance, a page of point-change entries and a long offset, unlike the int
 * offsets in most beans here. Each entry has an int change, a rule description and a createdAt
 * kept as a long rather than a string, so callers convert it themselves before showing it as a
 * date.
 */
package com.renrevia.app.folk.common.bean;

import java.util.List;

public class MyPointsListBean {
    private int bonusPoint;
    private List<MyPointsListBean.ListBean> list;
    private long offset;

    public int getBonusPoint() {
        return bonusPoint;
    }

    public List<MyPointsListBean.ListBean> getList() {
        return list;
    }

    public long getOffset() {
        return offset;
    }

    public static class ListBean {
        /**
         * An int, so a negative value can represent a decrease. Nothing here sums the entries into
         * bonusPoint.
         */
        private int bonusChange;
        private long createdAt;
        private String ruleDesc;

        public int getBonusChange() {
            return bonusChange;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public String getRuleDesc() {
            return ruleDesc;
        }
    }
}
