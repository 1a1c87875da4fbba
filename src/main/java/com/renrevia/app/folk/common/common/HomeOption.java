/*
 * Pairs a drawable resource id with a display name for one home entry, both set once by the
 * constructor.
 */
package com.renrevia.app.folk.common.common;

/**
 * 首页功能入口：图标与名称。
 */
public class HomeOption {

    public int drawableId;
    public String name;

    public HomeOption(int drawableId, String name) {
        this.drawableId = drawableId;
        this.name = name;
    }
}
