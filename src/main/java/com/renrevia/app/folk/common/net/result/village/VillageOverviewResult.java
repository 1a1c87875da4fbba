/*
 * Types BaseResult with a nested list: an outer list whose elements are lists of Item. Each Item
 * carries an action string, an image string, a title and a float columns value, all read through
 * getters.
 */
package com.renrevia.app.folk.common.net.result.village;

import com.renrevia.app.folk.common.net.result.BaseResult;
import java.util.List;

public class VillageOverviewResult extends BaseResult<List<List<VillageOverviewResult.Item>>> {
    public static class Item {
        private String action;
        /**
         * Stored as a float, not an int, so a fractional value such as 1.5 survives.
         */
        private float columns;
        private String image;
        private String title;

        public String getAction() {
            return action;
        }

        public float getColumns() {
            return columns;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }
    }
}
