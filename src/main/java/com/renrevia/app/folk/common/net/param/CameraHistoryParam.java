package com.renrevia.app.folk.common.net.param;

public class CameraHistoryParam extends OffsetParam {
    private String keyword;

    public CameraHistoryParam(int offset, String sessionId, String keyword) {
        super(sessionId, offset);
        this.keyword = keyword;
    }
}
