/*
 * Carries a push token and a device brand alongside the session id; both can be given to the
 * three-argument constructor or set later with setters.
 */
package com.renrevia.app.folk.common.net.param;

public class TokenParam extends SessionParam {
    private String pushToken;
    private String brand;//品牌

    /**
     * Leaves pushToken and brand null until their setters run.
     */
    public TokenParam(String sessionId) {
        super(sessionId);
    }

    public TokenParam(String sessionId, String pushToken, String brand) {
        super(sessionId);
        this.pushToken = pushToken;
        this.brand = brand;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
