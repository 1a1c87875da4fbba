/*
 * The outer class only namespaces ListBean, which pairs an address with a creation time. Both are
 * read-only strings.
 */
package com.renrevia.app.folk.common.bean;

public class GpsDetailBean {
    public static class ListBean {
        private String address;
        private String createdAt;

        public String getAddress() {
            return address;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
