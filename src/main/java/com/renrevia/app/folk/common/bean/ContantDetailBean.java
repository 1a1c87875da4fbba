/*
 * Wraps a single ObjectBean that holds one person's profile: icon, id, name, gender, address,
 * phone, region id, a bonus point value and several int flags. Every ObjectBean field is private
 * and has only a getter, so callers can read the data but cannot change it.
 */
package com.renrevia.app.folk.common.bean;

public class ContantDetailBean {
    private ContantDetailBean.ObjectBean object;

    public ContantDetailBean.ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {
        private String icon;
        /**
         * id is an int here while regionId is a long, so the two are not interchangeable without a
         * conversion.
         */
        private int id;
        private String name;
        private String thirdParty;
        private int gender;
        /**
         * Kept as a String rather than a number, so callers must parse it before doing any
         * arithmetic.
         */
        private String bonusPoint;
        private int capable;
        private String address;
        private int certified;
        private String cellPhone;
        private long regionId;

        public String getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getThirdParty() {
            return thirdParty;
        }

        public int getGender() {
            return gender;
        }

        public String getBonusPoint() {
            return bonusPoint;
        }

        public int getCapable() {
            return capable;
        }

        public String getAddress() {
            return address;
        }

        public int getCertified() {
            return certified;
        }

        public String getCellPhone() {
            return cellPhone;
        }

        public long getRegionId() {
            return regionId;
        }
    }
}
