/*
 * Collects profile changes and a session id. It implements Serializable, does not extend
 * SessionParam, and is built empty and then filled by setters.
 */
package com.renrevia.app.folk.common.net.param;

import java.io.Serializable;

public class ModifyInfoParam implements Serializable {
    private String address;
    /**
     * gender and regionId are primitives, so when never set their getters return 0.
     */
    private int gender;
    private String icon;
    private String name;
    private long regionId;
    /**
     * sessionId has a setter but no getter, unlike the other fields, so code outside this class
     * cannot read it back.
     */
    private String sessionId;

    public ModifyInfoParam() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getRegionId() {
        return regionId;
    }

    public void setRegionId(long regionId) {
        this.regionId = regionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
