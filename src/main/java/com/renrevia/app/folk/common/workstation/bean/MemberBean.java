/*
 * Serializable member record; the search screen passes its departmentId and id to the member info
 * screen.
 */
package com.renrevia.app.folk.common.workstation.bean;

import java.io.Serializable;

public class MemberBean implements Serializable {
    public boolean selected;
    public long departmentId;
    public long id;
    public String realName;
    public String name;
    public String post;
    public String icon;
    public int userId;
    public String regionStr;
    public int owner;
    public long groupId;
}
