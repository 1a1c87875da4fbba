/*
 * One page of person rows with a page number and totals; list starts as an empty ArrayList.
 */
package com.renrevia.app.folk.common.epc.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EpcListData implements Serializable {

    public int pageNumber;
    public int total;
    public int totalPage;
    public List<EpcListBean> list = new ArrayList<>();
}
