/*
 * Read-only holder for an int location-posting interval and a long police id. The fields are
 * private, with no setters or constructor, so they stay 0 unless filled reflectively, as a JSON
 * mapper does.
 */
package com.renrevia.app.folk.common.smartAlarm.bean.dataBean;

public class AlarmInfoData {
    private int locPostInterval;
    private long policeId;

    public int getLocPostInterval() {
        return locPostInterval;
    }

    public long getPoliceId() {
        return policeId;
    }
}
