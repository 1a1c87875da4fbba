/*
 * Holds a single key string, written through its only setter.
 */
package com.renrevia.app.folk.common.bean.search;

public class SearchHistoryItem {
    private String key;

    public void setKey(String key) {
        this.key = key;
    }
}
