/*
 * Request parameters built from a session string and an int offset, both handed to OffsetParam's
 * constructor; getType and setType read and write the int id field.
 */
package com.renrevia.app.folk.common.smartAlarm.bean.param;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class AlarmInfoQueryParam extends OffsetParam {

    public AlarmInfoQueryParam(String session, int offset) {
        super(session, offset);
    }

    int id;

    public int getType() {
        return id;
    }

    public void setType(int id) {
        this.id = id;
    }
}
