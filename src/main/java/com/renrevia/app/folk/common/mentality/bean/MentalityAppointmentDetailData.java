/*
 * Detail payload: the appointment, its comments and replies with their totals, and two int flags.
 */
package com.renrevia.app.folk.common.mentality.bean;

import java.util.List;

public class MentalityAppointmentDetailData {
    public int replyable;
    public int commentAllowed;
    public AppointmentBean appointment;
    public int commentTotal;
    public List<MentalityCommentBean> comments;
    public List<AppointmentReplyBean> replies;
    public int replyTotal;
}
