/*
 * Profile of one person: ids, icon, name, title, brief, speciality, tags and a thirdParty string;
 * phone defaults to an empty string rather than null.
 */
package com.renrevia.app.folk.common.mentality.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MentalityPersonBean implements Serializable {
    public int id;
    public String icon;
    public String name;
    public String phone = "";

    public String title;
    public int userId;
    public String brief;
    public String speciality;
    public List<Tag> tags = new ArrayList<>();
    public String thirdParty;

}
