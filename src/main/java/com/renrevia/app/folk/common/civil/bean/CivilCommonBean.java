/*
 * Public-field data holder for a civil entry with name, links, type and unread count.
 */
package com.renrevia.app.folk.common.civil.bean;

public class CivilCommonBean {

    public String name;
    public String url;
    public String pic;
    public int type;
    public int unReadCount;

}
