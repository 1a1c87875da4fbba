/*
 * Request parameters built from a session string and an int offset, both handed to OffsetParam's
 * constructor, plus an int type field set and read separately.
 */
package com.renrevia.app.folk.common.smartAlarm.bean.param;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class AlarmInfoParam extends OffsetParam {

    public AlarmInfoParam(String session, int offset) {
        super(session, offset);
    }

    int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
