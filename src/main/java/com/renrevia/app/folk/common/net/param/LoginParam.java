/*
 * Carries account, password, platform, push token, device id and version, all fixed by the
 * constructor; it has no session id field.
 */
package com.renrevia.app.folk.common.net.param;

public class LoginParam {
    private String account;
    private String password;
    private String platform;
    private String pushToken;
    private String deviceId;
    private String version;
    /**
     * deviceParams is public and assigned directly, while brand goes through setBrand. Both stay
     * null if left alone.
     */
    public String deviceParams;
    private String brand;

    public LoginParam(String account, String password, String platform, String pushToken, String deviceId, String version) {
        this.account = account;
        this.password = password;
        this.platform = platform;
        this.pushToken = pushToken;
        this.deviceId = deviceId;
        this.version = version;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
