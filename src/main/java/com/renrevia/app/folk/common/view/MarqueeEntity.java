/*
 * One marquee notice: its title and key, in public fields that can be changed after creation.
 */
package com.renrevia.app.folk.common.view;

/**
 * 滚动公告的一条：标题与序号。
 */
public class MarqueeEntity {

    public String title;
    public String key;

    public MarqueeEntity(String title, String key) {
        this.title = title;
        this.key = key;
    }
}
