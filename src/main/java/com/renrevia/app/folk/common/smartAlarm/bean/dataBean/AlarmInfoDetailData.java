/*
 * Read-only nested structure reached through getObject, which returns an ObjectBean. ObjectBean
 * carries the record's id, type, status, user id and creation time, its coordinates, a list of
 * PoliceTrailsBean points, a list of ListBean entries each holding its own AttachmentsBean list,
 * and a UserBean. Every field is private with only a getter, so values come from reflective
 * deserialization or stay at their defaults: null for objects and lists, 0 for numbers.
 */
package com.renrevia.app.folk.common.smartAlarm.bean.dataBean;

import com.renrevia.app.folk.common.bean.rescue.RescueInfoBean;

import java.util.List;

public class AlarmInfoDetailData {
    private AlarmInfoDetailData.ObjectBean object;

    public AlarmInfoDetailData.ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {
        private long id;
        private List<AlarmInfoDetailData.ObjectBean.PoliceTrailsBean> policeTrails;
        private int type;
        private int status;
        /**
         * An int, while id above is a long, so a user id beyond the int range cannot be held here.
         */
        private int userId;
        private List<AlarmInfoDetailData.ObjectBean.ListBean> list;
        private AlarmInfoDetailData.ObjectBean.UserBean user;
        private String createdAt;
        /**
         * Coordinates are kept as strings here and in the nested beans, so callers must parse them
         * before doing any arithmetic.
         */
        private String latitude;
        private String longitude;

        public long getId() {
            return id;
        }

        public List<AlarmInfoDetailData.ObjectBean.PoliceTrailsBean> getPoliceTrails() {
            return policeTrails;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public int getUserId() {
            return userId;
        }

        public List<AlarmInfoDetailData.ObjectBean.ListBean> getList() {
            return list;
        }

        public AlarmInfoDetailData.ObjectBean.UserBean getUser() {
            return user;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        /**
         * One entry in ObjectBean's list, with its own type, content, location and address,
         * coordinates and a list of attachments.
         */
        public static class ListBean {
            private int type;
            private String createdAt;
            private List<AlarmInfoDetailData.ObjectBean.ListBean.AttachmentsBean> attachments;
            private String content;
            private String location;
            private String address;
            private String latitude;
            private String longitude;

            public int getType() {
                return type;
            }

            public String getCreatedAt() {
                return createdAt;
            }

            public List<AlarmInfoDetailData.ObjectBean.ListBean.AttachmentsBean> getAttachments() {
                return attachments;
            }

            public String getContent() {
                return content;
            }

            public String getLocation() {
                return location;
            }

            public String getAddress() {
                return address;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            /**
             * One attached file: its url, a video url, a seconds value kept as a string, a file
             * name, an id and a creation time.
             */
            public static class AttachmentsBean {
                private String url;
                private String attribute;
                private String videoUrl;
                private String seconds;
                private long id;
                private String fileName;
                private String createdAt;

                public String getUrl() {
                    return url;
                }

                public String getAttribute() {
                    return attribute;
                }

                public String getVideoUrl() {
                    return videoUrl;
                }

                public String getSeconds() {
                    return seconds;
                }

                public long getId() {
                    return id;
                }

                public String getFileName() {
                    return fileName;
                }

                public String getCreatedAt() {
                    return createdAt;
                }
            }
        }

        /**
         * One trail point, holding only a latitude and a longitude as strings.
         */
        public static class PoliceTrailsBean {
            private String latitude;
            private String longitude;

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }
        }

        /**
         * Adds no members of its own, so it has exactly the fields of RescueInfoBean.UserBean but
         * is a separate type for this payload.
         */
        public static class UserBean extends RescueInfoBean.UserBean {
        }
    }
}
