/*
 * Wraps a single RescuePoliceBean under object. That bean holds createdAt and updatedAt text, an
 * int type, latitude and longitude kept as strings, and a RescuePoliceUser with an address,
 * cellPhone, long id, name and thirdParty. Every field has a getter only.
 */
package com.renrevia.app.folk.common.bean.friend;

public class RescuePoliceData {
    private RescuePoliceData.RescuePoliceBean object;

    public RescuePoliceData.RescuePoliceBean getObject() {
        return object;
    }

    public static class RescuePoliceBean {
        private String createdAt;
        private String updatedAt;
        private RescuePoliceData.RescuePoliceUser user;
        private int type;
        /**
         * The coordinates are strings, so a caller that needs numbers must parse them;
         * Double.parseDouble, for example, throws NumberFormatException on non-numeric text and
         * NullPointerException on null.
         */
        private String latitude;
        private String longitude;

        public String getCreatedAt() {
            return createdAt;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public RescuePoliceData.RescuePoliceUser getUser() {
            return user;
        }

        public int getType() {
            return type;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }

    /**
     * Declared as a sibling static class rather than nested inside RescuePoliceBean, so it is
     * named RescuePoliceData.RescuePoliceUser.
     */
    public static class RescuePoliceUser {
        private String address;
        private String cellPhone;
        private long id;
        private String name;
        private String thirdParty;

        public String getAddress() {
            return address;
        }

        public String getCellPhone() {
            return cellPhone;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getThirdParty() {
            return thirdParty;
        }
    }
}
