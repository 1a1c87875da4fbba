/*
 * One page of QunzuBean items together with a paging offset.
 */
package com.renrevia.app.folk.common.workstation.bean;

import java.util.List;

public class QunzuData {
    public int offset;
    public List<QunzuBean> list;
}
