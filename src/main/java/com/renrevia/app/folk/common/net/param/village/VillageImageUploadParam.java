/*
 * Carries one image string with the session id and stores it unchecked, so its encoding is
 * whatever the caller supplies.
 */
package com.renrevia.app.folk.common.net.param.village;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class VillageImageUploadParam extends SessionParam {
    private String image;

    public VillageImageUploadParam(String sessionId) {
        super(sessionId);
    }

    public void setImage(String image) {
        this.image = image;
    }
}
