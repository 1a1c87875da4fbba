/*
 * Pairs a session id with feedback text fixed at construction.
 */
package com.renrevia.app.folk.common.net.param;

public class UserFeedBackParam extends SessionParam {
    private String content;

    public UserFeedBackParam(String sessionId, String content) {
        super(sessionId);
        this.content = content;
    }
}
