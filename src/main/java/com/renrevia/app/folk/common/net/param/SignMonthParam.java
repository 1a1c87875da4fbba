/*
 * Pairs a session id with a month string whose format is not checked here.
 */
package com.renrevia.app.folk.common.net.param;

public class SignMonthParam extends SessionParam {
    private String month;

    public SignMonthParam(String sessionId, String month) {
        super(sessionId);
        this.month = month;
    }
}
