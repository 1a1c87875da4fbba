/*
 * Holds a session id, a device id and a list of phone entries, each pairing a phone string with an
 * int flag; the device id and list stay null until their setters run.
 */
package com.renrevia.app.folk.common.net.param;

import java.util.List;

public class ContactSyncParam extends SessionParam {
    private String deviceId;
    private List<ListBean> list;

    public ContactSyncParam(String sessionId) {
        super(sessionId);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One list entry. Its phone and flag are fixed at construction because there are no setters.
     */
    public static class ListBean {
        private String phone;
        private int flag;

        public ListBean(String phone, int flag) {
            this.phone = phone;
            this.flag = flag;
        }
    }
}
