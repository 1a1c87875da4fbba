/*
 * Page from appointment_reply_index; the nested DataBean pairs the reply list with an offset value
 * returned by the server.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

import java.util.List;

public class MentalityAppointmentReplyListResult extends BaseResult<MentalityAppointmentReplyListResult.DataBean> {
    public static class DataBean {
        public int offset;
        public List<AppointmentReplyBean> list;
    }
}
