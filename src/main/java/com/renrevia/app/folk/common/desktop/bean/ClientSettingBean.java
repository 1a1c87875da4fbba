/*
 * Holds client settings as public fields: six int values and the string access_url.
 */
package com.renrevia.app.folk.common.desktop.bean;

public class ClientSettingBean {
    public int msg_assignable;
    public int contact_access;
    public int policy_assigned;
    public int access;
    public int group_create;
    public String access_url;
    public int themeGray;
}
