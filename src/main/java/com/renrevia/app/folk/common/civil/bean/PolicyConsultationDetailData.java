/*
 * Detail payload: the consultation in obj, the reply total, a replyable flag as an int, and
 * replies, which starts as an empty list.
 */
package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.mentality.bean.AppointmentReplyBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PolicyConsultationDetailData implements Serializable {

    public PolicyConsultationBean obj;

    public int replyTotal;
    public int replyable;
    public List<AppointmentReplyBean> replies = new ArrayList<>();
}
