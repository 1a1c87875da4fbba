/*
 * Holds one page of moments, with the offset and ts values returned alongside the list.
 */
package com.renrevia.app.folk.common.community.bean;

import com.renrevia.app.folk.common.bean.moment.MomentBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MomentListData implements Serializable {

    public int offset;
    public String ts;
    public List<MomentBean> list = new ArrayList<>();
}
