/*
 * One page of cameras: an integer offset and a list of CamerasEntity records, exposed through
 * getters.
 */
package com.renrevia.app.folk.common.bean;

import java.io.Serializable;
import java.util.List;

public class CameraBean {
    private int offset;
    /**
     * Not assigned in this class, so it stays null unless filled reflectively.
     */
    private List<CameraBean.CamerasEntity> cameras;

    public int getOffset() {
        return offset;
    }

    public List<CameraBean.CamerasEntity> getCameras() {
        return cameras;
    }

    /**
     * Serializable, so an entry can go through Java serialization on its own, even though
     * CameraBean itself is not Serializable. Its fields can be read through getters, except time,
     * which has only a setter. Only time and favourate can be changed after creation.
     */
    public static class CamerasEntity implements Serializable {
        private String name;
        private int cityId;
        private String time;
        private String latitude;
        private String longitude;
        /**
         * A plain int with a setter, so the caller can change it in place on a shown entry.
         */
        private int favourate;
        private int status;
        private int type;
        private long id;
        private String devIP;
        private int devPort;
        private String username;
        private String password;
        private long iconResId;
        private String icon;

        public String getName() {
            return name;
        }

        public int getCityId() {
            return cityId;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public int getFavourate() {
            return favourate;
        }

        public void setFavourate(int favourate) {
            this.favourate = favourate;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public long getId() {
            return id;
        }

        public String getDevIP() {
            return devIP;
        }

        public int getDevPort() {
            return devPort;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public long getIconResId() {
            return iconResId;
        }

        public String getIcon() {
            return icon;
        }
    }
}
