/*
 * The outer class only namespaces LatestRecordsEntity, which holds a user name, a cell number and
 * an item name as read-only strings.
 */
package com.renrevia.app.folk.common.bean;

public class SginBean {
    public static class LatestRecordsEntity {
        private String userName;
        private String cellNumber;
        private String itemName;

        public String getUserName() {
            return userName;
        }

        public String getCellNumber() {
            return cellNumber;
        }

        public String getItemName() {
            return itemName;
        }
    }
}
