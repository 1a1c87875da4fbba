/*
 * Carries feedback text for one clue; unlike most sibling params, the constructor takes both
 * values, and the setters can still replace them afterwards.
 */
package com.renrevia.app.folk.common.net.param;

public class FeedbackReportParam extends SessionParam {
    private long clueId;
    private String content;

    /**
     * No checks run on either argument, so a null content passes straight through.
     */
    public FeedbackReportParam(String sessionId, long clueId, String content) {
        super(sessionId);
        this.clueId = clueId;
        this.content = content;
    }

    public long getClueId() {
        return clueId;
    }

    public void setClueId(long clueId) {
        this.clueId = clueId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
