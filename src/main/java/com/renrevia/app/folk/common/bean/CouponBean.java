/*
 * The outer class has no members and only namespaces CouponsBean. CouponsBean holds one coupon's
 * region text, creation time, code and price as strings, plus an int named exchanged, all
 * read-only.
 */
package com.renrevia.app.folk.common.bean;

public class CouponBean {
    public static class CouponsBean {
        private String regionDesc;
        private String createdAt;
        private String code;
        /**
         * price is a String. Parse it before comparing or summing values.
         */
        private String price;
        private int exchanged;

        public String getRegionDesc() {
            return regionDesc;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getCode() {
            return code;
        }

        public String getPrice() {
            return price;
        }

        public int getExchanged() {
            return exchanged;
        }
    }
}
