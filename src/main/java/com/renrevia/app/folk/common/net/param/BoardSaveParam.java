/*
 * Holds a session id, content and title; the constructor takes content before title.
 */
package com.renrevia.app.folk.common.net.param;

public class BoardSaveParam extends SessionParam {
    private String content;
    private String title;

    public BoardSaveParam(String sessionId, String content, String title) {
        super(sessionId);
        this.content = content;
        this.title = title;
    }
}
