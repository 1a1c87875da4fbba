/*
 * Holds an idNumber and a name alongside the session id, and both stay null until their setters
 * are called.
 */
package com.renrevia.app.folk.common.net.param.user;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class RealNmaeParam extends SessionParam {
    private String idNumber;
    private String name;

    public RealNmaeParam(String sessionId) {
        super(sessionId);
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setName(String name) {
        this.name = name;
    }
}
