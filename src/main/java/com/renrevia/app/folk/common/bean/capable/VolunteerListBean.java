/*
 * Holds a page of volunteer activities with an int offset. Each ListBean has an id, title, url,
 * times, address, deadline and a list of AttachmentBean items, each with a url and a long id. Only
 * status is public and writable; everything else is read through getters.
 */
package com.renrevia.app.folk.common.bean.capable;

import java.util.List;

public class VolunteerListBean {
    private int offset;
    private List<VolunteerListBean.ListBean> list;

    public int getOffset() {
        return offset;
    }

    public List<VolunteerListBean.ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String url;
        private int id;
        private List<VolunteerListBean.ListBean.AttachmentBean> attachment;
        private String title;
        private String startTime;
        private String endTime;
        private String address;
        private String deadline;
        /**
         * Public with no accessor, so callers read and change it directly.
         */
        public int status;

        public String getUrl() {
            return url;
        }

        public int getId() {
            return id;
        }

        /**
         * Returns the stored list itself, which is null when none was assigned, so iterate only
         * after a null check.
         */
        public List<VolunteerListBean.ListBean.AttachmentBean> getAttachment() {
            return attachment;
        }

        public String getTitle() {
            return title;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getAddress() {
            return address;
        }

        public String getDeadline() {
            return deadline;
        }

        public static class AttachmentBean {
            private String url;
            private long id;

            public String getUrl() {
                return url;
            }

            public long getId() {
                return id;
            }
        }
    }
}
