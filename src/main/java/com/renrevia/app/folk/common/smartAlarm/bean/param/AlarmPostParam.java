/*
 * Request parameters that pair SessionParam's session with an int type and a latitude and
 * longitude kept as strings. Each has only a setter, so an unset coordinate stays null and an
 * unset type stays 0.
 */
package com.renrevia.app.folk.common.smartAlarm.bean.param;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class AlarmPostParam extends SessionParam {
    private int type;
    private String latitude;
    private String longitude;

    public AlarmPostParam(String session) {
        super(session);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
