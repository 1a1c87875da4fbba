/*
 * One comment as listed: author id, name and icon, star rating with its description, text,
 * creation time string, anonymous flag and question id.
 */
package com.renrevia.app.folk.common.mentality.bean;

import java.io.Serializable;

public class MentalityCommentBean implements Serializable {
    public int id = 0;
    public int userId;
    public int anonymous;
    public int stars;
    public String starsDesc;
    public String content;
    public String createdAt;
    public String icon;
    public String name;
    public int questionId;

}
