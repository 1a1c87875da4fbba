/*
 * One page of consultation QaBean entries with the paging offset. The list starts empty rather
 * than null.
 */
package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.baishi.bean.QaBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PolicyConsultationListData implements Serializable {

    public int offset;
    public List<QaBean> list = new ArrayList<>();
}
