/*
 * One page of AppointmentReplyBean replies plus the paging offset. The list field is initialised
 * empty, so it is not null before data arrives.
 */
package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.mentality.bean.AppointmentReplyBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PolicyConsultationReplyListData implements Serializable {

    public int offset;

    public List<AppointmentReplyBean> list = new ArrayList<>();
}
