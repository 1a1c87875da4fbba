/*
 * Request for one person's details, picked by id and sent with the session id passed to
 * SessionParam.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class MentalityPersonInfoRequestBean extends SessionParam {
    public int id;
    public MentalityPersonInfoRequestBean(String sessionId) {
        super(sessionId);

    }
}
