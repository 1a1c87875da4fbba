/*
 * Read-only model of one rescue record. It holds a top-level object with coordinates, a creation
 * time and a list of follow-up additions, the user the record belongs to, a status code and a list
 * of camera entries. Every class here has only getters, so nothing in these methods sets the
 * fields: reference fields stay null and numbers stay 0 unless they are filled from outside.
 */
package com.renrevia.app.folk.common.bean.rescue;

import com.renrevia.app.folk.common.bean.CameraBean;
import com.renrevia.app.folk.common.bean.news.AttachArrBean;

import java.util.List;

public class RescueInfoBean {
    private RescueInfoBean.ObjectBean object;
    private RescueInfoBean.UserBean user;
    /**
     * Kept as a raw int; no constants or checks here limit its values.
     */
    private int rescueStatus;
    private List<CameraBean.CamerasEntity> cameras;

    public RescueInfoBean.ObjectBean getObject() {
        return object;
    }

    public RescueInfoBean.UserBean getUser() {
        return user;
    }

    public int getRescueStatus() {
        return rescueStatus;
    }

    public List<CameraBean.CamerasEntity> getCameras() {
        return cameras;
    }

    /**
     * Location and timeline of the record; latitude and longitude are strings, so callers must
     * parse them before any numeric use.
     */
    public static class ObjectBean {
        private String latitude;
        private String longitude;
        private String createdAt;
        private List<RescueInfoBean.ObjectBean.AdditionsBean> additions;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public List<RescueInfoBean.ObjectBean.AdditionsBean> getAdditions() {
            return additions;
        }

        /**
         * One follow-up entry in the timeline, with the poster's id, name and icon, the text
         * content, the time and the attached files.
         */
        public static class AdditionsBean {
            private List<AttachArrBean> attachments;
            private String userName;
            private String createdAt;
            private String content;
            private int userId;
            private String userIcon;

            public List<AttachArrBean> getAttachments() {
                return attachments;
            }

            public String getUserName() {
                return userName;
            }

            public String getCreatedAt() {
                return createdAt;
            }

            public String getContent() {
                return content;
            }

            public int getUserId() {
                return userId;
            }

            public String getUserIcon() {
                return userIcon;
            }
        }
    }

    /**
     * Owner of the record; id here is a long, while the nested addition entries use an int userId.
     */
    public static class UserBean {
        private String cellPhone;
        private String thirdParty;
        private String name;
        private long id;
        private String address;
        private String icon;

        public String getCellPhone() {
            return cellPhone;
        }

        public String getThirdParty() {
            return thirdParty;
        }

        public String getName() {
            return name;
        }

        public long getId() {
            return id;
        }

        public String getAddress() {
            return address;
        }

        public String getIcon() {
            return icon;
        }
    }
}
