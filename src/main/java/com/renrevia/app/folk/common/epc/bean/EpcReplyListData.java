/*
 * One batch of replies for EpcReplyAdapter, with offset and total counters; list starts as an
 * empty list.
 */
package com.renrevia.app.folk.common.epc.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EpcReplyListData implements Serializable {

    public List<EpcReplyBean> list = new ArrayList<>();

    public int descendantTotal;
    public int offset;
    public int total;
}
