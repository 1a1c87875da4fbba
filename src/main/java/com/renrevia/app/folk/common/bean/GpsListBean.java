/*
 * Holds a page of location data: rescue request entries, a list of users that each have an icon
 * and a GpsBean location list, an int offset, a rescue status and a request id. ListBean and
 * GpsBean are Serializable. The outer class, RescueRequestArrBean and ConfigEntity are not, so
 * only list entries can go through Java serialization on their own. Every field is exposed
 * read-only.
 */
package com.renrevia.app.folk.common.bean;

import java.io.Serializable;
import java.util.List;

public class GpsListBean {
    private List<GpsListBean.RescueRequestArrBean> rescueRequestArr;
    private int offset;
    private List<GpsListBean.ListBean> list;
    private int rescueStatus;
    /**
     * requestId is a long while rescueStatus is an int; the same pairing appears in
     * CommunityInfoBean.
     */
    private long requestId;

    public List<GpsListBean.RescueRequestArrBean> getRescueRequestArr() {
        return rescueRequestArr;
    }

    public int getOffset() {
        return offset;
    }

    public List<GpsListBean.ListBean> getList() {
        return list;
    }

    public int getRescueStatus() {
        return rescueStatus;
    }

    public long getRequestId() {
        return requestId;
    }

    public static class ConfigEntity {
        private int cameraShared;

        public int getCameraShared() {
            return cameraShared;
        }
    }

    public static class ListBean implements Serializable {
        private String icon;
        private GpsListBean.ListBean.GpsBean gps;

        public String getIcon() {
            return icon;
        }

        public GpsListBean.ListBean.GpsBean getGps() {
            return gps;
        }

        public static class GpsBean implements Serializable {
            /**
             * A list of boxed Doubles whose length and order are not enforced here. Callers must
             * check the size before indexing, and unboxing a null element throws
             * NullPointerException.
             */
            private List<Double> location;

            public List<Double> getLocation() {
                return location;
            }
        }
    }

    public static class RescueRequestArrBean {
        /**
         * The id and userId of a rescue request are longs, and the user's name and icon sit beside
         * them as strings.
         */
        private long id;
        private long userId;
        private String userIcon;
        private String userName;
        private String createdAt;

        public long getId() {
            return id;
        }

        public long getUserId() {
            return userId;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getUserName() {
            return userName;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
