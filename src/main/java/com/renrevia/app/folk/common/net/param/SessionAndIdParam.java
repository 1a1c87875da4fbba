/*
 * Pairs a long id with a session id, taken by the constructor in that order, plus a keyword set
 * later that stays null if never set.
 */
package com.renrevia.app.folk.common.net.param;

public class SessionAndIdParam extends SessionParam {
    private long id;
    private String keyword;

    public SessionAndIdParam(long id, String sessionId) {
        super(sessionId);
        this.id = id;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
