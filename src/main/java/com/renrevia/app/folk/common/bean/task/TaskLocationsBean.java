/*
 * The outer class only scopes LocationsBean, a Serializable location with string coordinates, a
 * description and a flag named iSelector.
 */
package com.renrevia.app.folk.common.bean.task;

import java.io.Serializable;

public class TaskLocationsBean {
    public static class LocationsBean implements Serializable {
        private String latitude;
        private String longitude;
        private boolean iSelector;
        private String description;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        /**
         * The flag can only be written; no getter in this class reads it back.
         */
        public void setiSelector(boolean iSelector) {
            this.iSelector = iSelector;
        }

        public String getDescription() {
            return description;
        }
    }
}
