/*
 * Holds account, verifyCode, device, platform, brand, pushToken and version strings with the
 * session id. All of them go through setters except deviceParams, which callers assign directly.
 */
package com.renrevia.app.folk.common.net.param.user;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class QuickLoginParam extends SessionParam {
    /**
     * deviceParams is public with no setter and is null unless written directly.
     */
    public String deviceParams;
    private String account;
    private String brand;
    private String deviceId;
    private String platform;
    private String pushToken;
    /**
     * Every string here is stored as passed, and nothing in the class validates or trims it.
     */
    private String verifyCode;
    private String version;

    public QuickLoginParam(String sessionId) {
        super(sessionId);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
