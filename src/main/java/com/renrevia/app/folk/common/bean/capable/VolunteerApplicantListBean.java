/*
 * Holds a page of applicants, each with a long userId, name, icon and creation text, plus an int
 * offset. Everything is read-only here, and the list getter returns the stored reference.
 */
package com.renrevia.app.folk.common.bean.capable;

import java.util.List;

public class VolunteerApplicantListBean {
    private int offset;
    private List<VolunteerApplicantListBean.ListBean> list;

    public int getOffset() {
        return offset;
    }

    public List<VolunteerApplicantListBean.ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * A long, so ids beyond the int range fit.
         */
        private long userId;
        private String name;
        private String createdAt;
        private String icon;

        public long getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getIcon() {
            return icon;
        }
    }
}
