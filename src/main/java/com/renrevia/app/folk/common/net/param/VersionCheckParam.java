/*
 * Carries a version and a platform string, with no session id since it does not extend
 * SessionParam.
 */
package com.renrevia.app.folk.common.net.param;

public class VersionCheckParam {
    private String version;
    private String platform;

    public VersionCheckParam(String version, String platform) {
        this.version = version;
        this.platform = platform;
    }
}
