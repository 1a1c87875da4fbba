/*
 * Public-field data holder for one department: identity, contact details, map coordinates as
 * doubles and an unread count.
 */
package com.renrevia.app.folk.common.civil.bean;

public class CivilDepartmentBean {

    public int id;
    public String name;
    public String leader;
    public int type;
    public String icon;
    public String url;
    public double longitude;
    public double latitude;
    public String addr;
    public String phone;
    public int unReadCount;

}
