/*
 * Built with only a session id, then filled through setters with a group's code, description,
 * category, id, hide flag, icon, name and validate flag.
 */
package com.renrevia.app.folk.common.net.param;

public class GroupCreateParam extends SessionParam {
    private String code;
    private String description;
    /**
     * The int fields default to 0 when their setters are never called, so an unset value cannot be
     * told apart from an explicit 0.
     */
    private int groupCategory;
    private int groupId;
    private int hide;
    private String icon;
    private String name;
    private int validate;

    public GroupCreateParam(String sessionId) {
        super(sessionId);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupCategory(int groupCategory) {
        this.groupCategory = groupCategory;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValidate(int validate) {
        this.validate = validate;
    }
}
