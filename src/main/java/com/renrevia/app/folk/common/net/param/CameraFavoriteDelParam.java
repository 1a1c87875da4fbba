/*
 * Holds a camera id and a session id; the constructor takes the id first.
 */
package com.renrevia.app.folk.common.net.param;

public class CameraFavoriteDelParam extends SessionParam {
    private long cameraId;

    public CameraFavoriteDelParam(long cameraId, String sessionId) {
        super(sessionId);
        this.cameraId = cameraId;
    }
}
