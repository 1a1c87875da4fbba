/*
 * Holds a sign-in result: location, sign-in, sign-out and current-time strings plus an int status,
 * all read-only. None of the time strings is parsed here, so callers must convert them before
 * comparing.
 */
package com.renrevia.app.folk.common.bean;

public class LocationSignResultBean {
    private String location;
    private int status;
    private String signin;
    private String signout;
    private String now;

    public String getLocation() {
        return location;
    }

    public int getStatus() {
        return status;
    }

    public String getSignin() {
        return signin;
    }

    public String getSignout() {
        return signout;
    }

    public String getNow() {
        return now;
    }
}
