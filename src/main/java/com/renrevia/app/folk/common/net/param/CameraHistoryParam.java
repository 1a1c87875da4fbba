/*
 * Adds a keyword to the offset and session id. cameraId is a boxed Long, so it stays null unless
 * setCameraId is called.
 */
package com.renrevia.app.folk.common.net.param;

public class CameraHistoryParam extends OffsetParam {
    private String keyword;
    private Long cameraId;

    public CameraHistoryParam(int offset, String sessionId, String keyword) {
        super(sessionId, offset);
        this.keyword = keyword;
    }

    public void setCameraId(Long cameraId) {
        this.cameraId = cameraId;
    }
}
