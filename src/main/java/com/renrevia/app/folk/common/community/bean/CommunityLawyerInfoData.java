/*
 * Holds a lawyer's profile: identity, contact and text fields, a tag list and star statistics.
 */
package com.renrevia.app.folk.common.community.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommunityLawyerInfoData implements Serializable {
    public int id;
    public int userId;
    public String username;
    public String brief;
    public String speciality;
    public String thirdParty;
    /**
     * Starts as an empty string rather than null, unlike the other strings.
     */
    public String phone = "";
    public String usericon;
    public String title;

    public List<Tag> tags = new ArrayList<>();
    /**
     * Unlike tags, stat has no initial list and stays null until assigned.
     */
    public List<Stars> stat;

    public class Tag {
        public int id;
        public String name;
    }

    public class Stars {
        public int total;
        public int stars;
    }

}
