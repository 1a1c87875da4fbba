/*
 * Serializable list entry with an id, a title, two icon fields (an int and a string) and a type.
 */
package com.renrevia.app.folk.common.workstation.bean;

import java.io.Serializable;

public class InfoMainBean implements Serializable {
    public int id;
    public String title;
    public int iconDrawable;
    public String icon;
    public int type; // 三级推行用到此字段--公告、咨询、建议、发现隐患(问题),录屏
}
